package com.iflytek.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the text of one element from a pull parser.
 */
public class XmlTextReader {

    /**
     * Called on the START_TAG of tagName. Returns the element's own text, CDATA included, and ""
     * for an empty element; nested elements are skipped. Leaves the parser on the matching
     * END_TAG, so the caller's next() moves past the element.
     */
    public static String readText(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            return "";
        }
        int depth = parser.getDepth();
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT
                && !(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (eventType == XmlPullParser.TEXT && parser.getDepth() == depth) {
                text.append(parser.getText());
            }
            eventType = parser.next();
        }
        return text.toString();
    }

    public static String readElementText(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        return readText(parser, tagName);
    }
}
