/*
 * Reads a list-query response with a pull parser and copies status, return code, paging fields and
 * every resitem element into a single result. The loop walks events from the parser's current
 * position. It stops at the closing result tag, or at document end if that tag never comes.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryRingResListXmlParser extends XmlResultParser {

	@Override
	protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
		QueryRingResListResult result = new QueryRingResListResult();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			// Text and other nameless events have a null name and are passed over.
			if (name != null) {
				if (event == XmlPullParser.START_TAG) {
					if ("status".equalsIgnoreCase(name)) {
						result.setStatus(XmlTextReader.readText(parser, name));
					} else if ("returncode".equalsIgnoreCase(name)) {
						result.setReturnCode(XmlTextReader.readText(parser, name));
					} else if ("returndesc".equalsIgnoreCase(name)) {
						result.setReturnDesc(XmlTextReader.readText(parser, name));
					} else if ("pgid".equalsIgnoreCase(name)) {
						result.setPageId(XmlTextReader.readText(parser, name));
					} else if ("pgcount".equalsIgnoreCase(name)) {
						// Paging numbers go through Integer.parseInt, so blank or non-numeric text
						// throws NumberFormatException, which the catch blocks here do not handle.
						result.setPageCount(Integer.parseInt(XmlTextReader.readText(parser, name)));
					} else if ("pgsize".equalsIgnoreCase(name)) {
						result.setPageSize(Integer.parseInt(XmlTextReader.readText(parser, name)));
					} else if ("total".equalsIgnoreCase(name)) {
						result.setTotal(Integer.parseInt(XmlTextReader.readText(parser, name)));
					} else if ("page".equalsIgnoreCase(name)) {
						result.setPageIndex(Integer.parseInt(XmlTextReader.readText(parser, name)));
					} else if ("hasmore".equalsIgnoreCase(name)) {
						result.setHasMore(XmlTextReader.readText(parser, name));
					} else if ("resitem".equalsIgnoreCase(name)) {
						// Item parsing consumes events up to the item's own closing tag, so the
						// next loop step resumes after that item.
						result.addItem(QueryRingResListResult.RingResItem.parse(parser,	name));
					}
				} else if (event == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
					return result;
				}
			}
			event  = parser.next();
		}

		return result;
	}

}
