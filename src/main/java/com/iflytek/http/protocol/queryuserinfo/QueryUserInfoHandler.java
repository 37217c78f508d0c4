/*
 * Sends the user-info query. buildUrl asks the app's protocol manager for the user-info URL. parse
 * turns the response bytes into a result with QueryUserInfoParser.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryUserInfoHandler extends HttpRequest {

    @Override
    protected String buildUrl(BaseProtocol protocol, String baseUrl, boolean isEncrypt, boolean isFirstVersion) {

        String url = AppConfigManager.getInstance().getProtocolManager().getUserInfoUrl(baseUrl, isEncrypt, isFirstVersion);
        // Logs the resolved URL through DebugLog at error level on every request.
        DebugLog.error("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parse(ByteArrayOutputStream output) {
        BaseResult result = null;
        try {
            // XML and I/O failures are only printed, so this method returns null in those cases
            // and callers must handle a null result.
            result = new QueryUserInfoParser().parse(output);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
