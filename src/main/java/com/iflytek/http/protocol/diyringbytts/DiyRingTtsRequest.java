/*
 * HTTP request for the text-to-speech ring call. It takes its URL from the protocol manager's TTS
 * address and parses the reply with DiyRingTtsResultParser.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class DiyRingTtsRequest extends HttpRequest {

	/* (non-Javadoc)
	 * @see com.iflytek.http.protocol.HttpRequest#buildUrl(com.iflytek.http.protocol.BaseProtocol, java.lang.String, boolean, boolean)
	 */
	@Override
	protected String buildUrl(BaseProtocol protocl, String apiName,
			boolean bMd5, boolean bVesion5) {
        // The md5 and version flags are passed through unchanged, and the resulting URL is logged
        // at error level.
        String url = AppConfigManager.getInstance().getProtocolManager()
                .getDiyRingByTtsUrl(apiName, bMd5, bVesion5);
        DebugLog.error("********url**********", url);
        return url;
	}

	/* (non-Javadoc)
	 * @see com.iflytek.http.protocol.HttpRequest#parse(java.io.ByteArrayOutputStream)
	 */
	@Override
	protected BaseResult parse(ByteArrayOutputStream outputStream) {
		BaseResult result = null;
		// Parser exceptions are printed and swallowed, so this returns null on malformed XML or a
		// read failure; callers must handle a null result.
		try {
			result = new DiyRingTtsResultParser().parse(outputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
