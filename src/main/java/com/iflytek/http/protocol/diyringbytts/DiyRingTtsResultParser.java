/*
 * Walks the pull-parser event stream and fills a DiyRingTTSResult from the status, returncode,
 * returndesc and audiourl elements. It stops at the closing result element.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DiyRingTtsResultParser extends XmlResultParser {

	@Override
	public BaseResult parseXml(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		DiyRingTTSResult response = new DiyRingTTSResult();

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for text events; each comparison calls equals on the literal, so a
			// null name matches nothing.
			String nodeName = parser.getName();

			switch (eventType) {
			// 开始元素事件
			case XmlPullParser.START_TAG:
				if ("status".equals(nodeName)) {
					// readText is given the element name so it reads that element's text; start
					// tags with other names are skipped.
					String status = XmlTextReader.readText(parser, "status");
					response.setStatus(status);
				} else if ("returncode".equals(nodeName)) {
					String returnCode = XmlTextReader.readText(parser,
							"returncode");
					response.setReturnCode(returnCode);
				} else if ("returndesc".equals(nodeName)) {
					String desc = XmlTextReader
							.readText(parser, "returndesc");
					response.setReturnDesc(desc);
				} else if ("audiourl".equals((nodeName))) {
					String audioUrl = XmlTextReader.readText(parser,
							"audiourl");
					response.setAudioUrl(audioUrl);
				}

				break;

			case XmlPullParser.END_TAG:
				// A closing result tag, matched case-insensitively, ends parsing early. Without
				// one, the loop runs to the end of the document and returns whatever fields were
				// filled.
				if ("result".equalsIgnoreCase(nodeName)) {
					return response;
				}
				break;
			}

			eventType = parser.next();
		}

		return response;
	}
}
