/*
 * Gets the category-query URL from the protocol manager. It parses the response bytes with
 * QueryCategoryXmlParser into a QueryCategoryResult, then stores the same bytes, decoded as a
 * string, on the result so toXml can return them.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryCategoryHttpHandler extends HttpRequest {

	@Override
	protected String buildUrl(BaseProtocol protocol, String param,
			boolean compress, boolean ssl) {
		String requestUrl = AppConfigManager.getInstance()
				.getProtocolManager().getCategoryUrl(param, compress, ssl);
		// The URL is logged at error level, so it shows up even when lower log levels are
		// filtered.
		DebugLog.error("****url****", requestUrl);
		return requestUrl;
	}

	@Override
	protected BaseResult parse(ByteArrayOutputStream output) {
		BaseResult result = null;
		// On an XML or IO failure the stack trace is printed and null is returned, so callers must
		// handle a null result.
		try {
			QueryCategoryXmlParser parser = new QueryCategoryXmlParser();
			result = parser.parse(output);
			((QueryCategoryResult) result).setXml(new String(output
					.toByteArray()));

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
}
