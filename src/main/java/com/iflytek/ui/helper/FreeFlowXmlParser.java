package com.iflytek.ui.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.http.protocol.loadconfig.FreeFlowItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取随安装包提供的免流量配置：每个freeflow标签是一项(格式同服务器下发的配置)。
 */
class FreeFlowXmlParser {

	/**
	 * Parse errors are only printed; the items read before the failure are returned.
	 */
	static List<FreeFlowItem> parse(Context context, int xmlId) {
		List<FreeFlowItem> items = new ArrayList<FreeFlowItem>();
		XmlResourceParser parser = context.getResources().getXml(xmlId);
		try {
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG && "freeflow".equalsIgnoreCase(parser.getName())) {
					items.add(FreeFlowItem.parse(parser, "freeflow"));
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return items;
	}
}
