/*
 * Reads a modifyuserinfo reply into a ModifyUserInfoResult by stepping through pull-parser events.
 * Status, return code and description become text fields. A userinfo element goes to
 * UserInfo.parseUserInfo and an accountinfo element to AccountInfo.parse, and each of these reads
 * its own nested content. The walk ends at the closing result tag or the end of the document.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ModifyUserInfoResultParser extends XmlResultParser
{

    // 解析xml
    @Override
    protected BaseResult parseXml(XmlPullParser p) throws IOException, XmlPullParserException
    {
        ModifyUserInfoResult loginResult = new ModifyUserInfoResult();
        int eventType = p.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // getName is null on non-tag events, so each test puts the literal first. The three
            // status tags must match case exactly, the others in any case.
            String name = p.getName();

            switch (eventType)
            {

                case XmlPullParser.START_TAG:
                    if ("status".equals(name))
                        loginResult.setStatus(XmlTextReader.readText(p, "status"));
                    else if ("returncode".equals(name))
                        loginResult.setReturnCode(XmlTextReader.readText(p, "returncode"));
                    else if ("returndesc".equals(name))
                        loginResult.setReturnDesc(XmlTextReader.readText(p, "returndesc"));
                    // 用户信息
                    else if ("userinfo".equalsIgnoreCase(name))
                    {
                        UserInfo userinfo = UserInfo.parseUserInfo(p);
                        loginResult.setUserInfo(userinfo);
                       
                    }
                    else if ("accountinfo".equalsIgnoreCase(name))
                    {
                        AccountInfo info = AccountInfo.parse(p, name);

                        loginResult.setAccountInfo(info);

                    }

                    break;

                case XmlPullParser.END_TAG:
                    // Returning on the closing result tag stops before any later content is read;
                    // the outer loop ends the walk when no such tag appears.
                    if ("result".equalsIgnoreCase(name)) return loginResult;
            }
            eventType = p.next();
        }

        return loginResult;
    }

}
