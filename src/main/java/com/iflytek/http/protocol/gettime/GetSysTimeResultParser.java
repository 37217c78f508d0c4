/*
 * Reads the status, return code, return description and server time from a get-time XML response
 * into a GetSysTimeResult.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析获取系统时间的结果
 */
public class GetSysTimeResultParser extends XmlResultParser {

	@Override
	public BaseResult parseXml(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		GetSysTimeResult result = new GetSysTimeResult();
		int type = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != type) {
			String tag = parser.getName();

			// Start tags are matched case-sensitively and unknown tags are skipped; text and other
			// events whose name is null never match.
			if (type == XmlPullParser.START_TAG) {
				if ("status".equals(tag)) {
					result.setStatus(XmlTextReader.readText(parser, "status"));
				} else if ("returncode".equals(tag)) {
					result.setReturnCode(XmlTextReader.readText(parser, "returncode"));
				} else if ("returndesc".equals(tag)) {
					result.setReturnDesc(XmlTextReader.readText(parser, "returndesc"));
				} else if ("time".equals(tag)) {
					result.setSysTime(XmlTextReader.readText(parser, tag));
				}
			}
			// Stops at the closing result tag, matched ignoring case; without one the loop runs to
			// the end of the document and returns whatever was filled in.
			if (type == XmlPullParser.END_TAG
					&& "result".equalsIgnoreCase(tag)) {
				break;
			}
			type = parser.next();
		}

		return result;
	}
}
