/*
 * Fetches the server's current time over HTTP: buildUrl asks the app's protocol manager for the
 * time URL and logs it, and parse hands the response bytes to GetSysTimeResultParser to build the
 * result object.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取服务器的时间结果
 * 
 * 
 */
public class GetSysTimeConnection extends HttpRequest {
	@Override
	protected String buildUrl(BaseProtocol protocol, String params,
			boolean isholdup, boolean isSPUse) {
		String url = AppConfigManager.getInstance().getProtocolManager()
		.getTimeUrl(params, isholdup, isSPUse);
		
		DebugLog.error("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parse(ByteArrayOutputStream outputStream) {
		// Stays null when parsing fails, so callers receive null rather than an exception for
		// malformed XML or read errors.
		BaseResult result = null;
		try {
			result = new GetSysTimeResultParser().parse(outputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
