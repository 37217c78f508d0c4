/*
 * Parses the voice model XML reply into a QueryVoiceModelResult that also keeps the raw reply
 * text. parse saves the buffer's text in xml before delegating to the base parser, and parseXml
 * copies that saved text into each new result, so parse must have run first on the same instance.
 * Status, return code and description are read directly, while each voicerole element is handed to
 * VoiceModelRole.parse.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryVoiceModelParser extends XmlResultParser {
    
    private String xml = null;

    @Override
    public BaseResult parse(ByteArrayOutputStream bos) throws IOException, XmlPullParserException {
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        xml = bos.toString();
        return super.parse(bos);
    }

    @Override
    public BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        QueryVoiceModelResult result = new QueryVoiceModelResult();
        result.setXML(xml);

        int type;
        String name = "";
        // The loop ends at the closing result tag or at the end of the document. parser.next also
        // steps past the voicerole end tag on which VoiceModelRole.parse returns.
        while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();
            if (type == XmlPullParser.START_TAG) {
                if ("status".equalsIgnoreCase(name)) {
                    result.setStatus(XmlTextReader.readText(parser, name));
                } else if ("returncode".equalsIgnoreCase(name)) {
                    result.setReturnCode(XmlTextReader.readText(parser, name));
                } else if ("returndesc".equalsIgnoreCase(name)) {
                    result.setReturnDesc(XmlTextReader.readText(parser, name));
                } else if ("voicerole".equalsIgnoreCase(name)) {
                    result.addRole(QueryVoiceModelResult.VoiceModelRole.parse(parser, name));
                }
            }
            if (type == XmlPullParser.END_TAG) {
                if ("result".equalsIgnoreCase(name)) {
                    break;
                }
            }
            parser.next();
        }

        return result;
    }
}
