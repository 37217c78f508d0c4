/*
 * Holds client settings read from the bundled client_config XML resource, plus a few read straight
 * from string resources. load parses the XML into the private fields, and a field keeps its
 * default when its tag is missing. getRingMaxLength and the two static support checks read string
 * resources instead, so they do not depend on load having run.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.iflytek.voiceshow22.R;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 类名称：ClientConfig
 * 类描述：客户端配置信息
 */

public class ClientConfig {
	private static ClientConfig instance = null;

	public static ClientConfig getInstance() {
		if (instance == null) {
			instance = new ClientConfig();
		}

		return instance;
	}

	/**
	 * Private, so callers go through getInstance, which creates the single instance on first use.
	 */
	private ClientConfig() {

	}

	/**
	 * 读取客户端配置文件(client_config.xml)中的配置
	 * @param context 当前应用的Context
	 */
	public void load(Context context) {
		final Resources res = context.getResources();
		// The parser is closed in finally, so a failed parse still releases it; errors are only
		// printed.
		final XmlResourceParser parser = res.getXml(R.xml.client_config);
		try {
			this.parseConfig(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
	}

	/**
	 * 获取彩铃最大长度
	 */
	public int getRingMaxLength(Context context) {
		// -1 marks the value as not yet read, so the string resource is parsed only once.
		// Integer.parseInt throws NumberFormatException if the text is not a plain integer.
		if (ringMaxLength < 0) {
			ringMaxLength = Integer.parseInt( context.getString(R.string.ring_max_length));
		}

		return ringMaxLength;
	}
	//***************************************** 以下为解析客户端配置文件的数据 *****************************************//
	private int ringMaxLength = -1;
	private String folder = null;
	private int counter = 0;
	private boolean supportRingRing = false;
	private boolean logEnabled = true;
	private boolean supportWeixinFriends = true;
	private boolean supportWeixinCircle = true;

	/**
	 * 是否支持免流量
	 */
	public static boolean supportsFreeUse(Context context) {
		// Enabled only when the trimmed resource text is exactly "1", so " 1 " counts but "true"
		// does not.
		return "1".equals(context.getString(R.string.support_free_use).trim());
	}
	/**
	 * 是否支持智能省流量
	 */
	public static boolean supportsFreeFlow(Context context) {
		return "1".equals(context.getString(R.string.support_free_flow).trim());
	}

	private void parseConfig(XmlPullParser parser) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();

			// Nameless events such as text are skipped before the switch.
			if (nodeName == null) {
				eventType = parser.next();
				continue;
			}

			switch (eventType) {
			case XmlPullParser.START_TAG:

				// Tag names match in any case. Boolean tags become true only for the text "true";
				// any other text sets false and replaces the default.
				if ("folder".equalsIgnoreCase(nodeName)) {
					folder = XmlTextReader.readText(parser, nodeName);
				
				} else if ("support_set_ringring".equalsIgnoreCase(nodeName)) {
					supportRingRing = Boolean.parseBoolean(XmlTextReader.readText(parser, nodeName));
				
				} else if ("log".equalsIgnoreCase(nodeName)) {
					logEnabled = Boolean.parseBoolean(XmlTextReader.readText(parser, nodeName));
				} else if ("support_weixin_friends".equalsIgnoreCase(nodeName)) {
					supportWeixinFriends = Boolean.parseBoolean(XmlTextReader.readText(parser, nodeName));
				} else if ("support_weixin_circle".equalsIgnoreCase(nodeName)) {
					supportWeixinCircle = Boolean.parseBoolean(XmlTextReader.readText(parser, nodeName));
				} 
				break;

			case XmlPullParser.END_TAG:

				// The closing config tag ends parsing even if more of the document follows.
				if ("config".equalsIgnoreCase(nodeName)) {
					return;
				}

				break;
			}

			eventType = parser.next();
		}
	}
}
