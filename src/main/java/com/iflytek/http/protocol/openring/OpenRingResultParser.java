/*
 * Reads an open_ring XML response into an OpenRingResult by walking pull-parser events from the
 * parser's current position. Start tags named status, returncode and returndesc have their element
 * text copied into the result. A userinfo element is handed whole to UserBussnessInfo.parse, and
 * other tags are passed over.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 开通彩铃的结果解析器.
 */
public class OpenRingResultParser extends XmlResultParser {

	/**
	 * 获得解析的结果BaseResult.
	 */
	@Override
	public BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
		OpenRingResult result = new OpenRingResult();
		
		int event = -1;
		String tagName = null;
		// Stops at the end of the document or at the closing result tag, whichever comes first.
		// Tag names match ignoring case, so Status and STATUS are both read.
		while ((event = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
			tagName = parser.getName();
			
			if (event == XmlPullParser.START_TAG) {
				if ("status".equalsIgnoreCase(tagName)) {
					// 状态值字段.
					String status = XmlTextReader.readElementText(parser,tagName);
					result.setStatus(status);
				} else if ("returncode".equalsIgnoreCase(tagName)) {
					// 返回码字段.
					String returnCode = XmlTextReader.readElementText(parser,tagName);
					result.setReturnCode(returnCode);
					
				} else if ("returndesc".equalsIgnoreCase(tagName)) {
					// 返回描述字段.
					String returnDesc =  XmlTextReader.readElementText(parser,tagName);
					result.setReturnDesc(returnDesc);
					
				} else if ("userinfo".equalsIgnoreCase(tagName)) {
					UserBussnessInfo userBf = UserBussnessInfo.parse(parser);
					result.setUserBussnessInfo(userBf);
				}
			}
			
			if (event == XmlPullParser.END_TAG) {
				if ("result".equalsIgnoreCase(tagName)) {
					break;
				}
			}
			
			parser.next();
		}
			
		// Fields whose tags never appear stay unset, so a response without userinfo yields a null
		// user business info.
		return result;
	}

}
