/*
 * Parses the user-info XML response into a LoginResult, so this query reuses the login result
 * type. Status, return code and return description are copied as text. The userbussnessinfo,
 * accountinfo and freetips elements are handed to the static parse methods of their own types. All
 * tag names are matched case-insensitively. The loop ends at END_DOCUMENT or at the first closing
 * "result" tag.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryUserInfoParser extends XmlResultParser {

    @Override
    public BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Elements absent from the response leave the matching LoginResult fields as they were
        // after construction.
        LoginResult result = new LoginResult();
        String nodeName = null;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("status".equalsIgnoreCase(nodeName)) {
                        result.setStatus(XmlTextReader.readText(parser, nodeName));
                    }
                    else if ("returncode".equalsIgnoreCase(nodeName)) {
                        result.setReturnCode(XmlTextReader.readText(parser, nodeName));
                    }
                    else if ("returndesc".equalsIgnoreCase(nodeName)) {
                        result.setReturnDesc(XmlTextReader.readText(parser, nodeName));
                    }
                    else if ("userbussnessinfo".equalsIgnoreCase(nodeName)) {
                        // UserBussnessInfo.parse receives only the parser, while the account-info
                        // and free-tips parsers also receive the tag name.
                        UserBussnessInfo userInfo = UserBussnessInfo.parse(parser);
                        result.setUserBussnessInfo(userInfo);
                    }
                    else if ("accountinfo".equalsIgnoreCase(nodeName)) {
                        AccountInfo accountInfo = AccountInfo.parse(parser, nodeName);
                        result.setAccountInfo(accountInfo);
                    }
                    else if ("freetips".equalsIgnoreCase(nodeName)) {
                        FreeTips tips = FreeTips.parse(parser, nodeName);
                        // Each setter replaces the previous value, so if an element appears twice
                        // the later one wins.
                        result.setFreeTips(tips);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            // Checked after the switch so the closing result tag ends parsing before
            // parser.next(); anything after it is never read.
            if (eventType == XmlPullParser.END_TAG) {
                if ("result".equalsIgnoreCase(nodeName))
                    break;
            }
            eventType = parser.next();

        }
        return result;
    }
}
