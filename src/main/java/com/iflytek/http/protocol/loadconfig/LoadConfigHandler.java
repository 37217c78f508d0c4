/*
 * Handles the configuration call over HTTP: the address comes from the app-wide protocol manager,
 * and ConfigInfoXml turns the response bytes into a ConfigInfo directly rather than through an
 * XmlResultParser subclass.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LoadConfigHandler extends HttpRequest
{
    @Override
    protected String buildUrl(BaseProtocol request, String method, boolean urlEscape, boolean tlsSup)
    {
        String url = AppConfigManager.getInstance().getProtocolManager()
                .getConfigUrl(method, urlEscape, tlsSup);
        DebugLog.error("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parse(ByteArrayOutputStream buf)
    {
        // Stays null if parseBytes throws, so a malformed or unreadable body reaches the caller as
        // a null result once the stack trace is printed.
        ConfigInfo result = null;
        try
        {
        	result = ConfigInfoXml.parseBytes(buf);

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
