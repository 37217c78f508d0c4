/*
 * Reads a background-music category and its audio entries from a pull-parser stream.
 * Category.parse walks events from the current position and copies the id, title, typeid and
 * typename texts. It hands each bgaudio element to BgAudio.parse, which reads the name and both
 * audio URLs and returns at the closing bgaudio tag. The outer loop then advances and goes on
 * until the endElement closing tag. Tag names match ignoring case, and unknown tags are skipped.
 */
package com.iflytek.http.protocol.querybackgroundmusics;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Category implements Serializable {
    private static final long serialVersionUID = -4865715533872755805L;

    /**
     * Despite the deprecation, parse still fills this from the id tag, and fills mTitle from the
     * title tag.
     */
    @Deprecated
    public String mId;

    @Deprecated
    public String mTitle;

    public String mTypeId;
    public String mTypeName;

    /**
     * Starts as an empty list, so parse only appends, and a parsed category with no bgaudio tags
     * is empty rather than null.
     */
    public List<BgAudio> mBgMusicList = new ArrayList<Category.BgAudio>();

    public static final Category parse(XmlPullParser parser, String endElement)
            throws IOException, XmlPullParserException {
        Category category = new Category();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String element = parser.getName();
            if (element != null) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("id".equalsIgnoreCase(element)) {
                        category.mId = XmlTextReader.readText(parser, element);
                    } else if ("title".equalsIgnoreCase(element)) {
                        category.mTitle = XmlTextReader.readText(parser, element);
                    } else if ("typeid".equalsIgnoreCase(element)) {
                        category.mTypeId = XmlTextReader.readText(parser, element);
                    } else if ("typename".equalsIgnoreCase(element)) {
                        category.mTypeName = XmlTextReader.readText(parser, element);
                    } else if ("bgaudio".equalsIgnoreCase(element)) {
                        // BgAudio.parse consumes the whole bgaudio element, so this loop never
                        // sees its child tags, and an id or title nested inside a bgaudio is
                        // ignored.
                        category.mBgMusicList.add(BgAudio.parse(parser, element));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (endElement.equalsIgnoreCase(element)) {
                        break;
                    }
                }
            }
            eventType = parser.next();
        }
        return category;
    }

    /**
     * Also reports true when the list has been set to null after construction.
     */
    public boolean isEmpty() {
        return mBgMusicList == null || mBgMusicList.isEmpty();
    }

    public static class BgAudio implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mName;
        public String mAudioUrl;
        public String mAudioUrl2;

        /**
         * Neither parse method sets this, so it keeps its false default until assigned directly.
         */
        public boolean mNeedResample = false;

        public static final BgAudio parse(XmlPullParser parser, String endElement)
                throws IOException, XmlPullParserException {
            BgAudio bgm = new BgAudio();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String element = parser.getName();
                if (element != null) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if ("name".equalsIgnoreCase(element)) {
                            if (bgm != null) {
                                bgm.mName = XmlTextReader.readText(parser, element);
                            }
                        } else if ("audiourl".equalsIgnoreCase(element)) {
                            if (bgm != null) {
                                bgm.mAudioUrl = XmlTextReader.readText(parser, element);
                            }
                        } else if ("audiourl2".equalsIgnoreCase(element)) {
                            if (bgm != null) {
                                bgm.mAudioUrl2 = XmlTextReader.readText(parser, element);
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Leaves the parser on the closing tag so that Category.parse's next call
                        // moves past it; an element that never closes makes the loop run to the
                        // end of the document.
                        if (endElement.equalsIgnoreCase(element)) {
                            break;
                        }
                    }
                }
                eventType = parser.next();
            }
            return bgm;
        }
    }
}
