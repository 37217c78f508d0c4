/*
 * Reads the XML reply of the colour ring task and operator ring requests into a
 * SubmitColorringTaskResult. parseXml walks pull-parser events from the current one. For each
 * start tag with a known name, it reads the tag's text into the matching field. Unknown tags are
 * passed over while their children are still visited. It returns as soon as the closing "result"
 * tag is seen, or otherwise at the end of the document with whatever fields were filled.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubmitColorRingTaskResultParser extends XmlResultParser {
    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        SubmitColorringTaskResult data = new SubmitColorringTaskResult();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            // Null on text events; the equals calls below are made on the literals, so a null name
            // matches nothing.
            String name = parser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    // "status" and "returndesc" match only in lower case; the rest match in any
                    // case.
                    if ("status".equals(name)) {
                        data.setStatus(XmlTextReader.readText(parser, name));
                    } else if ("returndesc".equals(name)) {
                        data.setReturnDesc(XmlTextReader.readText(parser, name));
                    } else if ("returncode".equalsIgnoreCase(name)) {
                        data.setReturnCode(XmlTextReader.readText(parser, name));
                    } else if ("shareurl".equalsIgnoreCase(name)) {
                        data.mShareUrl = XmlTextReader.readText(parser, name);
                    } else if ("shareformat".equalsIgnoreCase(name)) {
                        // The format index is fixed at 1 here, unlike ShareResultParser, which
                        // takes it from its constructor.
                        data.setShareFormat(1, XmlTextReader.readText(parser, name));
                    } else if ("starttime".equalsIgnoreCase(name)) {
                        // The start time, interval and query count are kept as raw strings; any
                        // conversion is left to the code that uses the result.
                        data.mStartTime = XmlTextReader.readText(parser, name);
                    } else if ("timeinterval".equalsIgnoreCase(name)) {
                        data.mTimeInterval = XmlTextReader.readText(parser, name);
                    } else if ("querycount".equalsIgnoreCase(name)) {
                        data.mQueryCount = XmlTextReader.readText(parser, name);
                    } else if ("workid".equalsIgnoreCase(name)) {
                        data.mWorkId = XmlTextReader.readText(parser, name);
                    } else if ("worktype".equalsIgnoreCase(name)) {
                        data.mWorkType = XmlTextReader.readText(parser, name);
                    } else if ("addmoney".equalsIgnoreCase(name)) {
                        // This is the only field converted to int, through
                        // NumberParser.parseIntOrZero.
                        data.mAddMoney = NumberParser.parseIntOrZero(XmlTextReader.readText(parser, name));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("result".equalsIgnoreCase(name)) {
                        // Returning here skips the rest of the document, so tags after the closing
                        // result tag are not read.
                        return data;
                    }
                    break;
            }
            event = parser.next();
        }
        return data;
    }

}
