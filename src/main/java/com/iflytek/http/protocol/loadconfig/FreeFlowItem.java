/*
 * Describes one free-flow network entry from XML: its flow type, host URL, an old/new host pair
 * and a list of file hosts. parse walks the element until the closing tag named by root and hands
 * each filehost child to FreeFlowHost.parse.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FreeFlowItem implements Serializable {

	private static final long serialVersionUID = 3753921378826653213L;

	public static String FLOW_TYPE_MOBILE = "mobile";
	public static String FLOW_TYPE_MOBILE_WAP = "mobilewap";
	public static String FLOW_TYPE_UNICOM = "unicom";
	public static String FLOW_TYPE_UNICOM_WAP = "unicomwap";
	public static String FLOW_TYPE_TELCOM = "telcom";
	public static String FLOW_TYPE_TELCOM_WAP = "telcomwap";

	public String mFlowType;
	public String mHostUrl;
	public String mOldHostUrl;
	public String mNewHostUrl;
	/**
	 * Starts empty and receives one FreeFlowHost per filehost element, in document order.
	 */
	public ArrayList<FreeFlowHost> mHostsList = new ArrayList<FreeFlowHost>();

	public static final FreeFlowItem parse(XmlPullParser parser, String root)
			throws IOException, XmlPullParserException {
		FreeFlowItem item = new FreeFlowItem();

		int type = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != type) {
			String tag = parser.getName();
			if (tag == null) {
				type = parser.next();
				continue;
			}
			if (type == XmlPullParser.START_TAG) {
				if ("flowtype".equalsIgnoreCase(tag)) {
					item.mFlowType = XmlTextReader.readText(parser, tag);
				} else if ("hosturl".equalsIgnoreCase(tag)) {
					item.mHostUrl = XmlTextReader.readText(parser, tag);
				} else if ("oldhost".equalsIgnoreCase(tag)) {
					item.mOldHostUrl = XmlTextReader.readText(parser, tag);
				} else if ("newhost".equalsIgnoreCase(tag)) {
					item.mNewHostUrl = XmlTextReader.readText(parser, tag);
				} else if ("filehost".equalsIgnoreCase(tag)) {
					// The nested parse consumes everything up to the closing filehost tag. So
					// oldhost and newhost inside a filehost fill that host, not this item's
					// mOldHostUrl and mNewHostUrl, and the outer next call then moves past the
					// closing tag.
					item.mHostsList.add(FreeFlowHost.parse(parser, tag));
				}
			} else if (type == XmlPullParser.END_TAG
					&& root.equalsIgnoreCase(tag)) {
				break;
			}
			type = parser.next();
		}
		return item;
	}
}
