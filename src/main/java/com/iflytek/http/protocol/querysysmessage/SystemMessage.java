/*
 * Holds one system message: its id, content, time, type and the pushing user's bind info. parse
 * reads child tags from the pull parser until the closing tag named by endTag. It hands the
 * bindinfo subtree to BindInfo.parse. getAuthorUrl exposes the head picture URL from that bind
 * info.
 */
package com.iflytek.http.protocol.querysysmessage;

import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 系统消息
 */
public class SystemMessage implements Serializable
{
    public String mId;
    public String mContent;

    // 时间
    public String mTime;
    // 消息类型
    public String mType;

    // 推送人信息
    public BindInfo mBindInfo;

    /**
     * Returns null when the message had no bindinfo element, so callers must allow for a missing
     * head picture.
     */
    public String getAuthorUrl()
    {
        String url = null;

        if (null != mBindInfo)
        {
            url = mBindInfo.mHeadPicUrl;
        }

        return url;
    }

    public static final SystemMessage parse(XmlPullParser parser, String endTag)
            throws IOException, XmlPullParserException
    {
        SystemMessage item = new SystemMessage();

        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
                .next())
        {
            String name = parser.getName();

            // Skips nameless events such as text between tags.
            if (name == null)
            {
                continue;
            }

            switch (event)
            {
            case XmlPullParser.START_TAG:
                if ("id".equalsIgnoreCase(name))
                {
                    item.mId = XmlTextReader.readText(parser, name);
                }
                else if ("content".equalsIgnoreCase(name))
                {
                    item.mContent = XmlTextReader.readText(parser, name);
                }
                else if ("time".equalsIgnoreCase(name))
                {
                    item.mTime = XmlTextReader.readText(parser, name);
                }
                else if ("bindinfo".equalsIgnoreCase(name))
                {
                    // BindInfo.parse gets the tag name as its end marker, so the tags it consumes
                    // before returning are never seen by this loop.
                    item.mBindInfo = BindInfo.parse(parser, name);
                }
                else if ("type".equalsIgnoreCase(name))
                {
                    item.mType = XmlTextReader.readText(parser, name);
                }
                break;

            case XmlPullParser.END_TAG:
                // Returns at the first closing tag equal to endTag, ignoring case.
                if (endTag.equalsIgnoreCase(name))
                {
                    return item;
                }
                break;
            }
        }

        // Reached only when the document ends before endTag closes, and it returns the fields read
        // so far.
        return item;
    }

}
