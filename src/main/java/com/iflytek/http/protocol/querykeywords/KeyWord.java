/*
 * Holds one keyword entry, its text and its id, and builds it by walking a pull parser from its
 * current event through the children of one item element. Start tags named key or keyid, in any
 * case, fill the matching field. The walk stops at the end tag whose name equals the item name the
 * caller passes in.
 */
package com.iflytek.http.protocol.querykeywords;

import java.io.IOException;
import java.io.Serializable;

import com.iflytek.xml.XmlTextReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KeyWord implements Serializable {

    private static final long serialVersionUID = 1L;
    public String mKeyWord;
    public String mKeyId;

    /**
     * Reads one keyword item until the end tag named itemNodeName.
     */
    public final static KeyWord parse(XmlPullParser parser, String itemNodeName)
            throws IOException, XmlPullParserException {

        KeyWord keyWord = new KeyWord();
        int type = parser.getEventType();
        String nodeName;
        // Events without a name, such as text, are skipped. If a child tag repeats, the later
        // value overwrites the earlier one.
        while (type != XmlPullParser.END_DOCUMENT) {
            nodeName = parser.getName();
            if (nodeName == null) {
                type = parser.next();
                continue;
            }
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("keyid".equalsIgnoreCase(nodeName)) {
                        keyWord.mKeyId = XmlTextReader.readText(parser, nodeName);
                    } else if ("key".equalsIgnoreCase(nodeName)) {
                        keyWord.mKeyWord = XmlTextReader.readText(parser, nodeName);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (itemNodeName.equalsIgnoreCase(nodeName)) {
                        return keyWord;
                    }
                    break;
            }
            type = parser.next();
        }
        // Reached only if the document ends before the item's end tag, so either field may still
        // be null.
        return keyWord;
    }
}
