/*
 * Sends the open_ring request. buildUrl asks the app's protocol manager for the open-ring URL,
 * built from the packed parameters and the synch and zip flags. parse turns the response bytes
 * into a result through OpenRingResultParser.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 开通彩铃的调度实现.
 */
public class OpenRingTask extends HttpRequest {

	@Override
	protected String buildUrl(BaseProtocol request, String params,
			boolean synch, boolean zip) {
		String url = AppConfigManager.getInstance().getProtocolManager().getOpenRingUrl(params, synch, zip);
		DebugLog.error("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parse(ByteArrayOutputStream bops) {
		OpenRingResultParser parser = new OpenRingResultParser();
		
		// Null is returned when parsing throws an XML or IO error; only the stack trace is
		// printed, so callers must expect null.
		BaseResult result = null;
		try {
			result = parser.parse(bops);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}


}
