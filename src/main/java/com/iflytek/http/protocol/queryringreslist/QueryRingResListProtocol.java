/*
 * Turns a paged ring-resource-list response into a result object and builds the request URL from
 * the app's protocol manager.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryRingResListProtocol extends HttpRequest {

	@Override
	protected BaseResult parse(ByteArrayOutputStream byteArrayOutputStream) {
		QueryRingResListXmlParser parser = new QueryRingResListXmlParser();
		QueryRingResListResult result = new QueryRingResListResult();
		// On XML or I/O failure the stack trace is printed and the empty result created above is
		// returned, so callers get an empty result rather than null.
		try {
			result = (QueryRingResListResult) parser.parse(byteArrayOutputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String buildUrl(BaseProtocol baseProtocol, String paramString,
			boolean isCache, boolean isPost) {
		// The URL depends only on paramString and the cache and post flags; baseProtocol is not
		// read.
		String url = AppConfigManager.getInstance().getProtocolManager().getResPageUrl(paramString, isCache, isPost);
		DebugLog.error("********url**********", url);
		return url;
	}

}
