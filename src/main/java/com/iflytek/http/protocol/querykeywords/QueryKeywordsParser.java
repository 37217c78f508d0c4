/*
 * Turns a hot-keyword query response into a QueryKeywordsResult by scanning pull-parser events
 * until the end tag named result. Status, return code, description and the paging fields go to the
 * result's setters, with pgcount, pgsize, total and page converted to int. Each keyword element's
 * text is appended through addWord. Tag names are matched ignoring case; an unknown start tag is
 * ignored, but its children are still visited by the loop.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryKeywordsParser extends XmlResultParser {
    @Override
    protected BaseResult parseXml(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        QueryKeywordsResult result = new QueryKeywordsResult();
        String nodeName;
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            nodeName = parser.getName();
            // Text and other unnamed events carry no name, so they are skipped before the switch.
            if (nodeName == null) {
                type = parser.next();
                continue;
            }
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("status".equalsIgnoreCase(nodeName)) {
                        String status = XmlTextReader.readText(parser, nodeName);
                        result.setStatus(status);

                    } else if ("returncode".equalsIgnoreCase(nodeName)) {
                        String returnCode = XmlTextReader.readText(parser, nodeName);
                        result.setReturnCode(returnCode);

                    } else if ("returndesc".equalsIgnoreCase(nodeName)) {
                        String returnDesc = XmlTextReader.readText(parser, nodeName);
                        result.setReturnDesc(returnDesc);
                        
                    } else if ("pgid".equalsIgnoreCase(nodeName)) {
                        String pgid = XmlTextReader.readText(parser, nodeName);
                        result.setPageId(pgid);

                    } else if ("pgcount".equalsIgnoreCase(nodeName)) {
                        String pgcount = XmlTextReader.readText(parser, nodeName);
                        // Integer.parseInt throws NumberFormatException for a non-numeric or null
                        // value, which leaves this method and abandons the rest of the parse; the
                        // same holds for pgsize, total and page below.
                        result.setPageCount(Integer.parseInt(pgcount));

                    } else if ("pgsize".equalsIgnoreCase(nodeName)) {
                        String pgsize = XmlTextReader.readText(parser, nodeName);
                        result.setPageSize(Integer.parseInt(pgsize));

                    } else if ("total".equalsIgnoreCase(nodeName)) {
                        String total = XmlTextReader.readText(parser, nodeName);
                        result.setTotal(Integer.parseInt(total));

                    } else if ("page".equalsIgnoreCase(nodeName)) {
                        String page = XmlTextReader.readText(parser, nodeName);
                        result.setPageIndex(Integer.parseInt(page));

                    } else if ("hasmore".equalsIgnoreCase(nodeName)) {
                        String hasMore = XmlTextReader.readText(parser, nodeName);
                        result.setHasMore(hasMore);

                    } else if ("keyword".equalsIgnoreCase(nodeName)) {
                        String keyword = XmlTextReader.readText(parser, nodeName);
                        // addWord keeps the order of appearance and drops empty or whitespace-only
                        // keywords.
                        result.addWord(keyword);

                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Stops at the closing result tag, so nothing after it is read.
                    if ("result".equalsIgnoreCase(nodeName)) {
                        return result;
                    }
                    break;
            }

            type = parser.next();
        }
        // Reached when the document ends without a closing result tag; fields never seen keep
        // whatever the new result started with.
        return result;
    }
}
