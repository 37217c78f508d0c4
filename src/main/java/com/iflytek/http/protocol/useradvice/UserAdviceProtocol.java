/*
 * Builds the HTTP request for submitting user advice: buildUrl asks the app's protocol manager for
 * the advice endpoint and logs it, and parse hands the response bytes to UserAdviceResultParser.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户意见反馈接口请求
 */
public class UserAdviceProtocol extends HttpRequest
{

    @Override
    protected String buildUrl(BaseProtocol protocol, String url,
            boolean isLoadHeaderWebXml, boolean isLoadMainWebXml)
    {
        final String protocolUrl = AppConfigManager.getInstance()
                .getProtocolManager().getUserAdviceUrl(url, isLoadHeaderWebXml, isLoadMainWebXml);

        DebugLog.error("****url****", protocolUrl);
        return protocolUrl;
    }

    @Override
    protected BaseResult parse(ByteArrayOutputStream readBuffer)
    {
        // Stays null when the XML is malformed or reading fails; the exception is only printed, so
        // callers get null rather than an error.
        BaseResult result = null;

        try
        {
            result = new UserAdviceResultParser().parse(readBuffer);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return result;
    }

}
