/*
 * Reads a category-query XML response in one pull-parser pass and fills a QueryCategoryResult.
 * Status, return code and description, cache id and the total/start/count numbers are set on the
 * result. Each category start tag creates a new item and adds it at once, and the id, title,
 * picurl, type and desc tags that follow fill that most recent item. Parsing stops at the end of
 * the result element or of the document.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryCategoryXmlParser extends XmlResultParser {

	@Override
	public BaseResult parseXml(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		QueryCategoryResult mResult = new QueryCategoryResult();
		QueryCategoryResult.CategoryItem mItem = null;
		// skip until END_DOCUMENT
		int eventType = parser.getEventType();
		String tag;
		while (eventType != XmlPullParser.END_DOCUMENT) {

			// get TAG name
			tag = parser.getName();

			// if current process is START_TAG event
			if (eventType == XmlPullParser.START_TAG) {

				// These three tags match case-sensitively; every tag checked below matches
				// case-insensitively.
				if ("status".equals(tag)) {
					mResult.setStatus(XmlTextReader.readText(parser,
							"status"));
				} else if ("returncode".equals(tag)) {
					mResult.setReturnCode(XmlTextReader.readText(parser,
							"returncode"));
				} else if ("returndesc".equals(tag)) {
					mResult.setReturnDesc(XmlTextReader.readText(parser,
							"returndesc"));
				} else if ("cacheid".equalsIgnoreCase(tag)) {
					mResult.setCacheId(XmlTextReader.readText(parser,
							"cacheid"));
				} else if ("total".equalsIgnoreCase(tag)) {
					// Integer.parseInt throws NumberFormatException on empty or non-numeric text,
					// and it is not caught here.
					mResult.setTotal(Integer.parseInt(XmlTextReader.readText(
							parser, "total")));
				} else if ("start".equalsIgnoreCase(tag)) {
					mResult.setStart(Integer.parseInt(XmlTextReader.readText(
							parser, "start")));
				} else if ("count".equalsIgnoreCase(tag)) {
					mResult.setCount(Integer.parseInt(XmlTextReader.readText(
							parser, "count")));
				}  else if ("category".equalsIgnoreCase(tag)) {
					// The item is added before its fields are read, so later tags update the
					// object already in the list.
					mItem = new QueryCategoryResult.CategoryItem();
					mResult.addItem(mItem);
				}else if ("id".equalsIgnoreCase(tag)) {
					mItem.mId = XmlTextReader.readText(parser, tag);
				} else if ("title".equalsIgnoreCase(tag)) {
					mItem.mTitle = XmlTextReader.readText(parser, tag);
				} else if ("picurl".equalsIgnoreCase(tag)) {
					mItem.mPicUrl = XmlTextReader.readText(parser, tag);
				} else if ("type".equalsIgnoreCase(tag)) {
					mItem.mType = XmlTextReader.readText(parser, tag);
				} else if ("desc".equalsIgnoreCase(tag)) {
					mItem.mDesc = XmlTextReader.readText(parser, tag);
				}  
			} // end if START_TAG
			else if (eventType == XmlPullParser.END_TAG
					&& "result".equalsIgnoreCase(tag)) {
				break;
			}

			eventType = parser.next();
		}

		return mResult;
	}
}
