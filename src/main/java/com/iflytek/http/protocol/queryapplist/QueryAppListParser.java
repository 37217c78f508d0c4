/*
 * Turns a queryapplist XML response into a QueryAppListResult by walking pull-parser events until
 * the closing result tag or the document end. Scalar tags go into the result through its setters.
 * Each app element is handed to AppItem.parse, which consumes it up to its closing tag, and the
 * returned item is appended.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryAppListParser extends XmlResultParser {
	@Override
	protected BaseResult parseXml(XmlPullParser xmlParser)
			throws IOException, XmlPullParserException {
		QueryAppListResult result = new QueryAppListResult();
		int type = xmlParser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			String element = xmlParser.getName();
			if (type == XmlPullParser.START_TAG) {
				// Only status and returndesc are matched case-sensitively; every other tag name is
				// compared ignoring case.
				if ("status".equals(element)) {
					result.setStatus(XmlTextReader.readText(xmlParser, element));
				} else if ("returndesc".equals(element)) {
					result.setReturnDesc(XmlTextReader.readText(xmlParser, element));
				} else if ("returncode".equalsIgnoreCase(element)) {
					result.setReturnCode(XmlTextReader.readText(xmlParser, element));
				} else if ("pgid".equalsIgnoreCase(element)) {
					result.setPageId(XmlTextReader.readText(xmlParser, element));
				} else if ("pgcount".equalsIgnoreCase(element)) {
					// Integer.parseInt throws NumberFormatException on empty or non-numeric text,
					// which aborts parsing of the whole response; the same holds for total, pgsize
					// and page.
					result.setPageCount(Integer.parseInt(XmlTextReader.readText(
							xmlParser, element)));
				} else if ("total".equalsIgnoreCase(element)) {
					result.setTotal(Integer.parseInt(XmlTextReader.readText(xmlParser,
							element)));
				} else if ("pgsize".equalsIgnoreCase(element)) {
					result.setPageSize(Integer.parseInt(XmlTextReader.readText(
							xmlParser, element)));
				} else if ("page".equalsIgnoreCase(element)) {
					result.setPageIndex(Integer.parseInt(XmlTextReader.readText(
							xmlParser, element)));
				} else if ("hasmore".equalsIgnoreCase(element)) {
					result.setHasMore(XmlTextReader.readText(xmlParser, element));
				} else if ("app".equalsIgnoreCase(element)) {
					result.addAppItem(AppItem.parse(xmlParser, element));
				}
			} else if (type == XmlPullParser.END_TAG) {
				// getName is null on text events, so equalsIgnoreCase returns false there and the
				// loop just advances.
				if ("result".equalsIgnoreCase(element)) {
					break;
				}
			}
			type = xmlParser.next();
		}
		return result;
	}
}
