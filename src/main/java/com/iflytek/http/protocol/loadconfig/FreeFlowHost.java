/*
 * Reads one pair of old and new host strings from an XML element and stops at the closing tag
 * named by root; FreeFlowItem uses it for each filehost entry.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FreeFlowHost implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -6865349696302989544L;
	
	public String mOldHost;
	
	public String mNewHost;
	
	public static final FreeFlowHost parse(XmlPullParser parser, String root) throws IOException, XmlPullParserException {
		FreeFlowHost host = new FreeFlowHost();
		
		int type = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != type) {
			String tag = parser.getName();
			if (tag == null) {
				type = parser.next();
				continue ;
			}
			if (type == XmlPullParser.START_TAG) {
				if ("oldhost".equalsIgnoreCase(tag)) {
					host.mOldHost = XmlTextReader.readText(parser, tag);
				} else if ("newhost".equalsIgnoreCase(tag)) {
					host.mNewHost = XmlTextReader.readText(parser, tag);
				}
			} else if (type == XmlPullParser.END_TAG && root.equalsIgnoreCase(tag)) {
				break ;
			}
			type = parser.next();
		}
		return host;
	}
}
