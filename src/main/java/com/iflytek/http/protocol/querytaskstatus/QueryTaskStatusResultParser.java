/*
 * Walks a pull-parser XML reply and fills a QueryTaskStatusResult. Status, description, code and
 * the stop flag are read as text. Each taskitem element is delegated to TaskItem.parse. The walk
 * ends at the closing "result" tag or at the end of the document.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryTaskStatusResultParser extends XmlResultParser {

	@Override
	protected BaseResult parseXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		QueryTaskStatusResult result = new QueryTaskStatusResult();

		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();

			if (type == XmlPullParser.START_TAG) {
				// "status" and "returndesc" must match exactly, while the other tag names are
				// matched ignoring case.
				if ("status".equals(name)) {
					result.setStatus(XmlTextReader.readText(parser, name));
				} else if ("returndesc".equals(name)) {
					result.setReturnDesc(XmlTextReader.readText(parser, name));
				} else if ("returncode".equalsIgnoreCase(name)) {
					result.setReturnCode(XmlTextReader.readText(parser, name));
				} else if ("stop".equalsIgnoreCase(name)) {
					result.setStop(XmlTextReader.readText(parser, name));
				} else if ("taskitem".equalsIgnoreCase(name)) {
					// Passes the current tag name so the item parser stops at this element's own
					// end tag rather than at the end of the document.
					result.addTaskItem(QueryTaskStatusResult.TaskItem.parse(parser, name));
				}
			}

			// Breaking here leaves anything after the result element unread.
			if (type == XmlPullParser.END_TAG) {
				if ("result".equalsIgnoreCase(name)) {
					break;
				}
			}

			type = parser.next();
		}

		return result;
	}

}
