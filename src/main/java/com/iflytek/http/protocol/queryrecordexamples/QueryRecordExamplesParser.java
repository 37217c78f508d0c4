/*
 * Turns a record-example response into a QueryRecordExamplesResult. Status, return code and
 * description are copied into the result. Each record element is handed to Record.parserRecord,
 * which reads up to that record's end tag before this loop moves on. Parsing ends at the closing
 * result tag or at the end of the document.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryRecordExamplesParser extends XmlResultParser {

    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        QueryRecordExamplesResult result = new QueryRecordExamplesResult();
        
        String nodeName;
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            nodeName = parser.getName();
            // Unnamed events such as text are skipped.
            if (nodeName == null) {
            	type = parser.next();
                continue;
            }
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("status".equalsIgnoreCase(nodeName)) {
                        String status = XmlTextReader.readText(parser, "status");
                        result.setStatus(status);
                    } else if ("returncode".equalsIgnoreCase(nodeName)) {
                        String status = XmlTextReader.readText(parser, "returncode");
                        result.setReturnCode(status);
                    } else if ("returndesc".equalsIgnoreCase(nodeName)) {
                        String status = XmlTextReader.readText(parser, "returndesc");
                        result.setReturnDesc(status);
                    } else if("record".equalsIgnoreCase(nodeName)) {
                        Record record = Record.parserRecord(parser);
                        // addRecord drops a null record and any record whose title fails
                        // TextLayoutUtils.isNotBlank, so the result can hold fewer records than
                        // the response.
                        result.addRecord(record);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("result".equalsIgnoreCase(nodeName)) {
                        return result;
                    }
                    break;
            } 
            type = parser.next();
        }
        return result;
    }

}
