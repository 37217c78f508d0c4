/*
 * Reads the advice reply XML, copying the status and returndesc texts into a UserAdviceReqResult
 * and stopping at the closing result tag; if that tag never comes, whatever was found by the end
 * of the document is returned.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于对用户意见反馈接口返回数据的解析
 */
public class UserAdviceResultParser extends XmlResultParser
{

    @Override
    protected BaseResult parseXml(XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        int event = parser.getEventType();
        UserAdviceReqResult mResult = new UserAdviceReqResult();
        while (event != XmlPullParser.END_DOCUMENT)
        {
            // getName is null for non-tag events, which then match no branch.
            String name = parser.getName();
            switch (event)
            {
                case XmlPullParser.START_TAG:
                    if ("status".equals(name))
                    {
                        mResult.setStatus(XmlTextReader.readText(parser, name));
                    }
                    else if ("returndesc".equals(name))
                    {
                        mResult.setReturnDesc(XmlTextReader.readText(parser, name));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Start tags are matched case-sensitively, but the closing result tag is
                    // matched ignoring case.
                    if ("result".equalsIgnoreCase(name))
                    {
                        return mResult;
                    }
                    break;
            }
            event = parser.next();
        }
        return mResult;
    }

}
