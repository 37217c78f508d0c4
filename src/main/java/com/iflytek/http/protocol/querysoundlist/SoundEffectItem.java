/*
 * Holds one sound effect entry read from an XML reply. The static parse walks the pull parser from
 * its current event and copies the text of each known child tag into a field. It returns as soon
 * as it meets the closing tag named by endTag, which leaves the parser on that tag for the
 * caller's loop.
 */
package com.iflytek.http.protocol.querysoundlist;

import android.graphics.Bitmap;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoundEffectItem implements Serializable
{
    // 音效ID
    public String mId;
    // 音效名字
    public String mName;
    // 音效路径
    public String mAudioUrl;
    // 音效推荐图片
    public String mPicUrl;
    // 总共有多少音效
    public int mTotal;

    public String mAudioUrl2;

    /**
     * parse never sets this field.
     */
    public Bitmap mBitmap;

    public static final SoundEffectItem parse(XmlPullParser parser, String endTag)
            throws IOException, XmlPullParserException
    {
        SoundEffectItem item = new SoundEffectItem();

        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
                .next())
        {
            // Text and document events have no name, so this check lets only tags reach the
            // switch.
            String name = parser.getName();

            if (name == null)
            {
                continue;
            }

            switch (event)
            {
            case XmlPullParser.START_TAG:
                // Tag names match without regard to case, and unknown tags are passed over while
                // the loop goes on through their children.
                if ("id".equalsIgnoreCase(name))
                {
                    item.mId = XmlTextReader.readText(parser, name);
                }
                else if ("name".equalsIgnoreCase(name))
                {
                    item.mName = XmlTextReader.readText(parser, name);
                }
                else if ("audiourl".equalsIgnoreCase(name))
                {
                    item.mAudioUrl = XmlTextReader.readText(parser, name);
                }
                else if ("picurl".equalsIgnoreCase(name))
                {
                    item.mPicUrl = XmlTextReader.readText(parser, name);
                }
                else if ("total".equalsIgnoreCase(name))
                {
                    String value = XmlTextReader.readText(parser, name);
                    // Integer.parseInt throws NumberFormatException on empty or non-numeric text,
                    // and nothing here catches it, so that ends the whole parse.
                    item.mTotal = Integer.parseInt(value);
                }
                else if ("audiourl2".equalsIgnoreCase(name))
                {
                    item.mAudioUrl2 = XmlTextReader.readText(parser, name);
                }
                break;

            case XmlPullParser.END_TAG:
                // Returns at the first closing tag equal to endTag, ignoring case, and endTag must
                // not be null.
                if (endTag.equalsIgnoreCase(name))
                {
                    return item;
                }
                break;
            }

        }

        // Reached only when the document ends before endTag closes, and it returns whatever fields
        // were read so far.
        return item;
    }

}
