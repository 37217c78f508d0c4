/*
 * Reads the bundled apn XML resource into a map of network-type flags. load opens the resource
 * parser, hands it to parseApns and closes it in finally, even when parsing fails. Parse errors
 * are only printed and keep whatever flags were read so far. parseApns walks the pull-parser
 * events, and each recognised start tag stores its text as a boolean.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.iflytek.voiceshow22.R;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 类名称：ApnConfigParser
 * 类描述：APN设置信息配置文件解析类
 */
public class ApnConfigParser {
	public static ApnConfigParser instance;
	/**
	 * Keyed by network name; a tag absent from the file leaves no entry rather than a false one.
	 */
	private Map<String, Boolean> networkFlags;

	public ApnConfigParser() {
		networkFlags = new HashMap<String, Boolean>();
	}
	
	/**
	 * Creates the shared instance on the first call; the public constructor still allows separate
	 * instances.
	 */
	public static ApnConfigParser getInstance() {
		if (instance == null) {
			instance = new ApnConfigParser();
		}
		
		return instance;
	}

	public void load(Context context) {
		final Resources res = context.getResources();
		final XmlResourceParser parser = res.getXml(R.xml.apn);
		try {
			this.parseApns(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
	}

	private void parseApns(XmlPullParser parser) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();

		// Holds only the last parsed flag; each branch overwrites it before use.
		boolean value = false;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			// Events such as text and document start carry no name, so they are skipped before the
			// switch.
			if (name == null) {
				eventType = parser.next();
				continue;
			}

			switch (eventType) {
				case XmlPullParser.START_TAG:
					// Two tags are stored under keys that differ from their names: g3wap becomes
					// "3gwap" and g3net becomes "3gnet". Boolean.parseBoolean gives true only for
					// "true" in any case, so text such as "1" or "yes" stores false.
					if ("g3wap".equalsIgnoreCase(name)) {
						value = Boolean.parseBoolean(XmlTextReader.readText(parser, "g3wap"));
						networkFlags.put("3gwap", value);
					} else if ("g3net".equalsIgnoreCase(name)) {
						value = Boolean.parseBoolean(XmlTextReader.readText(parser, "g3net"));
						networkFlags.put("3gnet", value);
					} else if ("uniwap".equalsIgnoreCase(name)) {
						value = Boolean.parseBoolean(XmlTextReader.readText(parser, "uniwap"));
						networkFlags.put("uniwap", value);
					} else if ("uninet".equalsIgnoreCase(name)) {
						value = Boolean.parseBoolean(XmlTextReader.readText(parser, "uninet"));
						networkFlags.put("uninet", value);
					} else if ("cmwap".equalsIgnoreCase(name)) {
						value = Boolean.parseBoolean(XmlTextReader.readText(parser, "cmwap"));
						networkFlags.put("cmwap", value);
					} else if ("cmnet".equalsIgnoreCase(name)) {
						value = Boolean.parseBoolean(XmlTextReader.readText(parser, "cmnet"));
						networkFlags.put("cmnet", value);
					} else if ("ctwap".equalsIgnoreCase(name)) {
						value = Boolean.parseBoolean(XmlTextReader.readText(parser, "ctwap"));
						networkFlags.put("ctwap", value);
					} else if ("ctnet".equalsIgnoreCase(name)) {
						value = Boolean.parseBoolean(XmlTextReader.readText(parser, "ctnet"));
						networkFlags.put("ctnet", value);
					} else if ("wifi".equalsIgnoreCase(name)) {
						value = Boolean.parseBoolean(XmlTextReader.readText(parser, "wifi"));
						networkFlags.put("wifi", value);
					}
					break;

				case XmlPullParser.END_TAG:
					// Parsing stops at the closing apns tag, so anything after it is ignored.
					if ("apns".equalsIgnoreCase(name)) {
						return;
					}
					break;
			}

			eventType = parser.next();
		}
	}
}
