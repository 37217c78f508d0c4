/*
 * Builds one AppItem from an XmlPullParser positioned inside an application element, filling five
 * string fields from child tags and stopping at that element's closing tag so the caller's own
 * loop can continue from there.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mAppId;
	public String mAppName;
	public String mAppDesc;
	public String mAppIcon;
	public String mLinkUrl;

	/**
	 * Starts from the parser's current event, matches child tag names ignoring case and skips
	 * unknown tags; a field whose tag never appears stays null.
	 */
	public static final AppItem parse(XmlPullParser parser, String endElement)
			throws IOException, XmlPullParserException {
		AppItem item = new AppItem();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String element = parser.getName();
			if (element != null) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("appid".equalsIgnoreCase(element)) {
						item.mAppId = XmlTextReader.readText(parser, element);
					} else if ("appname".equalsIgnoreCase(element)) {
						item.mAppName = XmlTextReader.readText(parser, element);
					} else if ("appdesc".equalsIgnoreCase(element)) {
						item.mAppDesc = XmlTextReader.readText(parser, element);
					} else if ("appicon".equalsIgnoreCase(element)) {
						item.mAppIcon = XmlTextReader.readText(parser, element);
					} else if ("linkurl".equalsIgnoreCase(element)) {
						item.mLinkUrl = XmlTextReader.readText(parser, element);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Stops on the closing tag named by endElement and leaves the parser on it; a
					// null endElement throws NullPointerException here.
					if (endElement.equalsIgnoreCase(element)) {
						break;
					}
				}
			}
			eventType = parser.next();
		}
		return item;
	}
}
