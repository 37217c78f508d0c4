/*
 * Handles the modifyuserinfo call over HTTP: buildUrl takes the address from the app-wide protocol
 * manager's modify-user-info entry, passing on the escaping and TLS flags, and parse runs the
 * response bytes through a new ModifyUserInfoResultParser.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ModifyUserInfoHandler extends HttpRequest
{
    @Override
    protected String buildUrl(BaseProtocol request, String method, boolean urlEscape, boolean tlsSup)
    {
        String url = AppConfigManager.getInstance().getProtocolManager()
                .getModifyUserInfoUrl(method, urlEscape, tlsSup);
        DebugLog.error( "******url******", url);
        return url;
    }

    @Override
    protected BaseResult parse(ByteArrayOutputStream buf)
    {
        // If parsing throws, the stack trace is printed and null is returned, so the caller sees
        // no result rather than an exception.
        BaseResult result = null;
        try
        {
            result = new ModifyUserInfoResultParser().parse(buf);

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
