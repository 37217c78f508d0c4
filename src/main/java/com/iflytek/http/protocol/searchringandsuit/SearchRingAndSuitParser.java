/*
 * Turns a ring-and-suit search response into a SearchRingAndSuitResult, from either JSON or XML.
 * For JSON, a nested "result" object decides the path: when it is present, paging comes from that
 * object and search fields from the top level. When it is absent, status, paging and search fields
 * are all read from the top-level object. Both JSON paths end in parseSearchFields, which fills
 * the search identifiers and ring items. The XML path walks pull-parser events, matches tag names
 * to fields, and stops at the end of a "result" element or at the end of the document.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchRingAndSuitParser extends JsonResultParser {

    @Override
    protected BaseResult parseResult(String jsonResult) {
        JSONObject top = JSONObject.parseObject(jsonResult);
        JSONObject result = top.getJSONObject("result");
        BaseResult retData;

        SearchRingAndSuitResult ret = new SearchRingAndSuitResult();
        retData = ret;
        // With no "result" object the reply is treated as flat, for example a reply that carries
        // only status and returndesc at the top level.
        if (result == null) {
            retData = parseBaseFields(ret, top);
        } else {
            // Paging fields come from the nested object, but the search fields are still read from
            // the top-level object.
            parsePageResult(ret, result);
            parseSearchFields(ret, top);
        }
        return retData;
    }

    /**
     * Each key is copied only when present, so absent keys leave fields null. Ring items are
     * appended in array order, and null entries are skipped. Only rings are read here; suit items
     * and the ring and suit counts are set only by the XML path.
     */
    private void parseSearchFields(SearchRingAndSuitResult retData, JSONObject top) {
        if (top.containsKey("searchsid")) {
            retData.mSearchSid = top.getString("searchsid");
        }
        if (top.containsKey("searchtype")) {
            retData.mSearchType = top.getString("searchtype");
        }
        if (top.containsKey("keyword")) {
            retData.mKeyWord = top.getString("keyword");
        }
        if (top.containsKey("singer")) {
            retData.mSinger = top.getString("singer");
        }
        if (top.containsKey("song")) {
            retData.mSong = top.getString("song");
        }
        if (top.containsKey("ringinfos")) {
            JSONArray array = top.getJSONArray("ringinfos");
            if (array != null) {
                // The raw-type cast lets the JSONArray be iterated with JSONObject elements.
                for (JSONObject json : (Iterable<JSONObject>) (Iterable) array) {
                    if (json != null) {
                        RingResItem item = new RingResItem(json);
                        retData.mRingList.add(item);
                    }
                }
            }
        }
    }

    /**
     * Fills status and paging from the top-level object, then reuses parseSearchFields. The page
     * count is read from key "pcount" here, while the XML path reads the tag "pgcount".
     */
    private BaseResult parseBaseFields(SearchRingAndSuitResult retData, JSONObject top) {
        if (top.containsKey("status")) {
            retData.setStatus(top.getString("status"));
        }
        if (top.containsKey("returndesc")) {
            retData.setReturnDesc(top.getString("returndesc"));
        }
        if (top.containsKey("returncode")) {
            retData.setReturnCode(top.getString("returncode"));
        }
        if (top.containsKey("pgid")) {
            retData.setPageId(top.getString("pgid"));
        }
        if (top.containsKey("pcount")) {
            retData.setPageCount(NumberParser.parseIntOrZero(top.getString("pcount")));
        }
        if (top.containsKey("total")) {
            retData.setTotal(NumberParser.parseIntOrZero(top.getString("total")));
        }
        if (top.containsKey("pgsize")) {
            retData.setPageSize(NumberParser.parseIntOrZero(top.getString("pgsize")));
        }
        if (top.containsKey("page")) {
            retData.setPageIndex(NumberParser.parseIntOrZero(top.getString("page")));
        }
        if (top.containsKey("hasmore")) {
            retData.setHasMore(top.getString("hasmore"));
        }
        // Returns the same object it was given, now filled with both the base fields and the
        // search fields.
        parseSearchFields(retData, top);
        return retData;
    }

    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        XmlPullParser xmlParser = parser;

        SearchRingAndSuitResult retData = new SearchRingAndSuitResult();

        // Starts from the parser's current event, so the parser may already be positioned partway
        // through the document.
        int event = xmlParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {

            // getName is null for text events, and every comparison below calls equals on a
            // literal, so a null tag matches nothing.
            String tag = xmlParser.getName();

            if (event == XmlPullParser.START_TAG) {

                // "status" and "returndesc" are matched with case; every other tag is matched with
                // equalsIgnoreCase.
                if ("status".equals(tag)) {
                    retData.setStatus(XmlTextReader.readText(xmlParser, "status"));
                } else if ("returndesc".equals(tag)) {
                    retData.setReturnDesc(XmlTextReader.readText(xmlParser, "returndesc"));
                } else if ("returncode".equalsIgnoreCase(tag)) {
                    retData.setReturnCode(XmlTextReader.readText(xmlParser, tag));
                } else if ("pgid".equalsIgnoreCase(tag)) {
                    retData.setPageId(XmlTextReader.readText(xmlParser, "pgid"));
                } else if ("pgcount".equalsIgnoreCase(tag)) {
                    retData.setPageCount(NumberParser.parseIntOrZero(XmlTextReader.readText(xmlParser, "pgcount")));
                } else if ("page".equalsIgnoreCase(tag)) {
                    retData.setPageIndex(NumberParser.parseIntOrZero(XmlTextReader.readText(xmlParser, "page")));
                } else if ("pgsize".equalsIgnoreCase(tag)) {
                    retData.setPageSize(NumberParser.parseIntOrZero(XmlTextReader.readText(xmlParser, tag)));
                } else if ("total".equalsIgnoreCase(tag)) {
                    retData.setTotal(NumberParser.parseIntOrZero(XmlTextReader.readText(xmlParser, "total")));
                } else if ("hasmore".equalsIgnoreCase(tag)) {
                    retData.setHasMore(XmlTextReader.readText(xmlParser, tag));
                } else if ("ringcount".equalsIgnoreCase(tag)) {
                    retData.mRingCount = NumberParser.parseIntOrZero(XmlTextReader.readText(xmlParser, tag));
                } else if ("suitcount".equalsIgnoreCase(tag)) {
                    retData.mSuitCount = NumberParser.parseIntOrZero(XmlTextReader.readText(xmlParser, tag));
                } else if ("suit".equalsIgnoreCase(tag)) {
                    // Suit and resitem elements are passed to their item parsers, and each item is
                    // appended in document order.
                    retData.addSuit(SuitItem.parse(xmlParser, tag));
                } else if ("resitem".equalsIgnoreCase(tag)) {
                    retData.addRing(RingResItem.parse(xmlParser, tag));
                } else if ("searchsid".equalsIgnoreCase(tag)) {
                    retData.mSearchSid = XmlTextReader.readText(xmlParser, tag);
                } else if ("searchtype".equalsIgnoreCase(tag)) {
                    retData.mSearchType = XmlTextReader.readText(xmlParser, tag);
                } else if ("fine".equalsIgnoreCase(tag)) {
                    retData.mFine = XmlTextReader.readText(xmlParser, tag);
                } else if ("keyword".equalsIgnoreCase(tag)) {
                    retData.setKeyWord(XmlTextReader.readText(xmlParser, tag));
                } else if ("vssid".equalsIgnoreCase(tag)) {
                    retData.mVssid = XmlTextReader.readText(xmlParser, tag);
                } else if ("log".equalsIgnoreCase(tag)) {
                    // The "log" element is stored in mVslog.
                    retData.mVslog = XmlTextReader.readText(xmlParser, tag);
                }
            } else if (event == XmlPullParser.END_TAG) {
                // Stops at the closing result tag, so any content after it is not read; without
                // one, the loop runs to END_DOCUMENT.
                if ("result".equalsIgnoreCase(tag)) {
                    break;
                }
            }
            event = xmlParser.next();
        }

        return (BaseResult) retData;
    }

}
