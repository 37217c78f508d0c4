/*
 * Reads an XML pull stream into a QueryUserActivityResult, copying status, paging and counter
 * fields and collecting each "dym" element as a FriendsDymInfo. The loop starts at the parser's
 * current event and handles only START_TAG events by tag name. It stops at END_DOCUMENT or at the
 * first closing "result" tag, whichever comes first. Page count, total, page size and page index
 * go through Integer.parseInt here. The download and enjoy counts are passed on as text for the
 * result to convert.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户活动记录解析器
 * 
 */
public class QueryUserActivityParser extends XmlResultParser {

    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Filled in one field at a time as tags arrive; a tag missing from the response leaves
        // that field at the value it had after construction.
        QueryUserActivityResult result = new QueryUserActivityResult();
        String nodeName = null;
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Read for every event; XmlPullParser gives null for text events, which the
            // comparisons below tolerate because each string literal is the receiver.
            nodeName = parser.getName();

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // "status" and "returndesc" are matched case-sensitively with equals, unlike
                    // the other tags, so a tag spelled "Status" would not be picked up.
                    if ("status".equals(nodeName)) {
                        String status = XmlTextReader.readText(parser, nodeName);
                        result.setStatus(status);
                    }
                    else if ("returndesc".equals(nodeName)) {
                        String returnDesc = XmlTextReader.readText(parser, nodeName);
                        result.setReturnDesc(returnDesc);
                    }
                    else if ("returncode".equalsIgnoreCase(nodeName)) {
                        String returnCode = XmlTextReader.readText(parser, nodeName);
                        result.setReturnCode(returnCode);
                    }
                    else if ("pgid".equalsIgnoreCase(nodeName)) {
                        String pageId = XmlTextReader.readText(parser, nodeName);
                        result.setPageId(pageId);
                    }
                    else if ("pgcount".equalsIgnoreCase(nodeName)) {
                        // Integer.parseInt is not guarded here, so empty or non-numeric text
                        // raises NumberFormatException out of parseXml rather than one of the
                        // declared exceptions.
                        int pageCount = Integer.parseInt(XmlTextReader.readText(parser, nodeName));
                        result.setPageCount(pageCount);
                    }
                    else if ("total".equalsIgnoreCase(nodeName)) {
                        int total = Integer.parseInt(XmlTextReader.readText(parser, nodeName));
                        result.setTotal(total);
                    }
                    else if ("pgsize".equalsIgnoreCase(nodeName)) {
                        int pageSize = Integer.parseInt(XmlTextReader.readText(parser, nodeName));
                        result.setPageSize(pageSize);
                    }
                    else if ("page".equalsIgnoreCase(nodeName)) {
                        int pageIndex = Integer.parseInt(XmlTextReader.readText(parser, nodeName));
                        result.setPageIndex(pageIndex);
                    }
                    else if ("hasmore".equalsIgnoreCase(nodeName)) {
                        String hasMore = XmlTextReader.readText(parser, nodeName);
                        result.setHasMore(hasMore);
                    }
                    else if ("downloadcount".equalsIgnoreCase(nodeName)) {
                        // Kept as text; QueryUserActivityResult converts it, so non-numeric text
                        // here does not throw.
                        String downloadCount = XmlTextReader.readText(parser, nodeName);
                        result.setDownloadCount(downloadCount);
                    }
                    else if ("enjoycount".equalsIgnoreCase(nodeName)) {
                        String enjoyCount = XmlTextReader.readText(parser, nodeName);
                        result.setEnjoyCount(enjoyCount);
                    }
                    else if ("dym".equalsIgnoreCase(nodeName)) {
                        // Each "dym" element is appended in document order, so the result's list
                        // keeps the server's ordering.
                        FriendsDymInfo dym = FriendsDymInfo.parse(parser, nodeName);
                        result.addItem(dym);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            // 解析是否结束了
            if (eventType == XmlPullParser.END_TAG) {
                if ("result".equalsIgnoreCase(nodeName))
                    break;
            }

            eventType = parser.next();
        }
        return result;
    }

}
