/*
 * Concrete HttpRequest that builds its URL from the stored api name through the app's protocol
 * manager and hands the reply bytes to a supplied XmlResultParser. The flag given at construction
 * picks the v5 or the aspx URL form, and a timeout given here replaces the default of -1.
 */
package com.iflytek.http.protocol;

import com.iflytek.ui.AppConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class GenericRequest extends HttpRequest {
    protected XmlResultParser parser;

    private String apiName;

    private boolean useV5Api = false;

    /**
     * -1 means unset; HttpRequest.send only applies values of zero or more to the connection.
     */
    private long timeoutMs = -1;

    public GenericRequest(String name, XmlResultParser p) {
        apiName = name;
        parser = p;
        useV5Api = false;
    }

    public GenericRequest(String name, XmlResultParser p, boolean v) {
        apiName = name;
        parser = p;
        useV5Api = v;
    }

    public GenericRequest(String name, XmlResultParser p, boolean v, long timeoutInMS) {
        apiName = name;
        parser = p;
        useV5Api = v;
        timeoutMs = timeoutInMS;

    }

    @Override
    public long getTimeout() {
        return timeoutMs;
    }

    @Override
    protected String buildUrl(BaseProtocol protocol, String timestamp, boolean zipUp, boolean zipDown) {
        String url = null;
        if (useV5Api) {
            url = AppConfigManager.getInstance().getProtocolManager().buildV5Url(apiName, timestamp, zipUp, zipDown);
        } else {
            url = AppConfigManager.getInstance().getProtocolManager().buildAspxUrl(apiName, timestamp, zipUp, zipDown);
        }
        return url;
    }

    /**
     * Parser errors are printed and swallowed, so a null result reaches handleResult and then the
     * listener.
     */
    @Override
    protected BaseResult parse(ByteArrayOutputStream realBaos) {
        BaseResult responseResult = null;
        try {
            responseResult = parser.parse(realBaos);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseResult;
    }

}
