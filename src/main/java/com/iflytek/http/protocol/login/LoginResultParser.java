/*
 * Turns a login reply into a LoginResult by walking pull-parser events from the parser's current
 * position. Status, return code and description are read as text. Elements named userinfo,
 * accountinfo and freetips go to their own parse methods, which read the nested content. Parsing
 * stops at the closing result tag or at the end of the document, whichever comes first.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginResultParser extends XmlResultParser
{

    // 解析xml
    @Override
    protected BaseResult parseXml(XmlPullParser p) throws IOException, XmlPullParserException
    {
        LoginResult loginResult = new LoginResult();
        int eventType = p.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // getName is null for text and other non-tag events, so every comparison calls equals
            // on the literal rather than on name and avoids a NullPointerException.
            String name = p.getName();

            switch (eventType)
            {

                case XmlPullParser.START_TAG:
                    // The three status tags match only in exact case, while userinfo, accountinfo
                    // and freetips match in any case. A repeated element overwrites the value set
                    // by the earlier one.
                    if ("status".equals(name))
                        loginResult.setStatus(XmlTextReader.readText(p, "status"));
                    else if ("returncode".equals(name))
                        loginResult.setReturnCode(XmlTextReader.readText(p, "returncode"));
                    else if ("returndesc".equals(name))
                        loginResult.setReturnDesc(XmlTextReader.readText(p, "returndesc"));
                    // 用户信息
                    else if ("userinfo".equalsIgnoreCase(name))
                    {
                        UserBussnessInfo userinfo = UserBussnessInfo.parse(p);
                        loginResult.setUserBussnessInfo(userinfo);
                    }
                    else if ( "accountinfo".equalsIgnoreCase(name))
                    {
                        AccountInfo info = AccountInfo.parse(p, name);
                        loginResult.setAccountInfo(info);
                    }
                    else if("freetips".equalsIgnoreCase(name))
                    {
                        FreeTips freeTips = FreeTips.parse(p, name);
                        loginResult.setFreeTips(freeTips);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("result".equalsIgnoreCase(name))
                    {

                        // Returning here leaves any content after the closing result tag unread.
                        return loginResult;
                    }
            }
            eventType = p.next();
        }

        return loginResult;
    }

}
