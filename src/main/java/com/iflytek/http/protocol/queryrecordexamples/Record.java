/*
 * Holds one record example, with its id, title, mAudioUrl and content, read from a pull parser.
 * parserRecord walks from the parser's current event and fills a field for each child start tag
 * named id, title, audiourl or content, ignoring case. It returns once the record end tag is
 * reached. A child that appears twice keeps its later value.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import java.io.IOException;
import java.io.Serializable;

import com.iflytek.xml.XmlTextReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Record implements Serializable {
    private static final long serialVersionUID = 9116327634567229055L;
    
    public String mId;
    public String mTitle;
    public String mAudioUrl;
    public String mContent;
    
    
    /**
     * parser 范例实例
     */
    public static Record parserRecord(XmlPullParser parser) throws IOException, XmlPullParserException {
        Record record = new Record();
        
        String nodeName;
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            nodeName = parser.getName();
            // Unnamed events such as text are skipped before the switch.
            if (nodeName == null) {
            	type = parser.next();
                continue;
            }
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("id".equalsIgnoreCase(nodeName)) {
                        record.mId = XmlTextReader.readText(parser, nodeName);
                    } else if ("title".equalsIgnoreCase(nodeName)) {
                        record.mTitle = XmlTextReader.readText(parser, nodeName);
                    } else if ("audiourl".equalsIgnoreCase(nodeName)) {
                        record.mAudioUrl = XmlTextReader.readText(parser, nodeName);
                    } else if ("content".equalsIgnoreCase(nodeName)) {
                        record.mContent = XmlTextReader.readText(parser, nodeName);
                    }
                    break;    
                case XmlPullParser.END_TAG:
                    if("record".equalsIgnoreCase(nodeName)) {
                        return record;
                    }
                    break;
            } 
            type = parser.next();
        }
        // Reached only if the document ends before the record end tag; fields not yet seen stay
        // null.
        return record;
    }
}
