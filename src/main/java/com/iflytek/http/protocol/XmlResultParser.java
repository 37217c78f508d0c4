/*
 * Parses an XML reply into a BaseResult with a namespace-aware pull parser reading UTF-8. The
 * byte-buffer overload copies the buffer into an input stream. parseXml walks the events, taking
 * status, returndesc, returncode and addmoney wherever their start tags appear, until the closing
 * result tag or the end of the document. Subclasses can override parseXml to read more fields
 * while keeping the stream setup.
 */
package com.iflytek.http.protocol;

import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XML结果解析器<br>
 * 解析返回结果中的基本字段。
 * 
 */
public class XmlResultParser {

    public BaseResult parse(ByteArrayOutputStream os) throws IOException, XmlPullParserException {
        ByteArrayInputStream bais = new ByteArrayInputStream(os.toByteArray());

        return parse(bais);
    }

    public BaseResult parse(InputStream in) throws IOException, XmlPullParserException {

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, "utf-8");
        return parseXml(parser);
    }

    /**
     * 真实的xml解析器
     * 
     * @param parser
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {

        BaseResult response = new BaseResult();
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            // The name is null for text events, which the equals checks treat as no match.
            String tagName = parser.getName();

            if (eventType == XmlPullParser.START_TAG) {

                // status and returndesc match case-sensitively, while returncode and addmoney
                // ignore case.
                if ("status".equals(tagName)) {
                    response.setStatus(XmlTextReader.readText(parser, tagName));

                } else if ("returndesc".equals(tagName)) {
                    response.setReturnDesc(XmlTextReader.readText(parser, tagName));

                } else if ("returncode".equalsIgnoreCase(tagName)) {
                    response.setReturnCode(XmlTextReader.readText(parser, tagName));

                } else if ("addmoney".equalsIgnoreCase(tagName)) {
                    String value = XmlTextReader.readText(parser, tagName);
                    response.mAddMoney = NumberParser.parseIntOrZero(value);
                }
            }

            // Anything after the closing result tag is never read.
            if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(tagName)) {
                break;
            }

            eventType = parser.next();
        }

        return response;

    }

}
