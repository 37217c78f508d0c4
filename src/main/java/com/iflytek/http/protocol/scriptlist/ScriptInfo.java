/*
 * Describes one script work: the status and counters inherited from ScriptAdditionalInfo, plus an
 * id, audio URL, description, text content and author info, and parses it from XML.
 * parseScriptInfo uses the same event loop as ScriptAdditionalInfo.parse. It handles the inherited
 * tags itself along with its own, the commit tag and author details, and returns at the closing
 * script tag. The two copy paths differ in ownership: replaceInfo overwrites this object in place
 * and shares the other's BaseUserInfo, while the copy constructor builds a new BaseUserInfo. The
 * CMT_STATUS constants name the values stored through setCommitStatus.
 */
package com.iflytek.http.protocol.scriptlist;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptInfo extends ScriptAdditionalInfo implements Serializable
{

    /**
     * 未提交审核
     */
    public final static int CMT_STATUS_NOTCOMMIT = 0;
    /**
     * 提交审核中
     */
    public final static int CMT_STATUS_COMMITING = 1;
    /**
     * 提交审核完成
     */
    public final static int CMT_STATUS_COMMITED = 2;

    // 剧本id
    private String mId;

    // 音频url
    private String mAudioUrl;

    // 剧本描述
    private String mScriptDesc;

    // 文字内容
    private String mTextContent;

    // 作者信息
    private BaseUserInfo mAuthorInfo;

    public ScriptInfo()
    {
    }

    /**
     * Overwrites in place, keeping this object's identity; mAuthorInfo is assigned by reference,
     * so the two objects then share one BaseUserInfo.
     */
    public void replaceInfo(ScriptInfo other)
    {
        mReleaseTime = other.mReleaseTime;
        mRelease = other.mRelease;
        mUpCount = other.mUpCount;
        mDownCount = other.mDownCount;
        mStoreCount = other.mStoreCount;
        mShareCount = other.mShareCount;
        mTypeStr = other.mTypeStr;
        mType = other.mType;
        mCheckStatus = other.mCheckStatus;
        mIsPreset = other.mIsPreset;
        mScriptName = other.mScriptName;
        mAuthorInfo = other.mAuthorInfo;
        mId = other.mId;
        mAudioUrl = other.mAudioUrl;
        mScriptDesc = other.mScriptDesc;
        mTextContent = other.mTextContent;
    }

    /**
     * @category 拷贝构造函数，用于复制对象
     */
    public ScriptInfo(ScriptInfo other)
    {
        // super copies the inherited status fields first. The author is rebuilt through
        // BaseUserInfo's copy constructor only when present, so a null author stays null.
        super(other);

        if (null != other.mAuthorInfo)
        {
            mAuthorInfo = new BaseUserInfo(other.mAuthorInfo);
        }
        mId = other.mId;
        mAudioUrl = other.mAudioUrl;
        mScriptDesc = other.mScriptDesc;
        mTextContent = other.mTextContent;
    }

    public void setAudioUrl(String url)
    {
        mAudioUrl = url;
    }

    public String getAudioUrl()
    {
        return mAudioUrl;
    }

    public void setScriptDesc(String scriptDesc)
    {
        mScriptDesc = scriptDesc;
    }

    public String getScriptDesc()
    {
        return mScriptDesc;
    }

    public void setTextContent(String content)
    {
        mTextContent = content;
    }

    public String getTextContent()
    {
        return mTextContent;
    }

    public void setAuthorInfo(BaseUserInfo userInfo)
    {
        mAuthorInfo = userInfo;
    }

    public BaseUserInfo getAuthorInfo()
    {
        return mAuthorInfo;
    }

    public Bitmap getUserIcon()
    {
        Bitmap ret = null;

        // With no author the icon is null, so callers must handle a null Bitmap.
        if (null != mAuthorInfo)
        {
            ret = mAuthorInfo.getUserIcon();
        }

        return ret;
    }

    public void setId(String liveId)
    {
        mId = liveId;
    }

    public String getId()
    {
        return mId;
    }

    static final public ScriptInfo parseScriptInfo(XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // A fresh ScriptInfo is made on each call; fields whose tags are missing keep their
        // defaults, for example mRelease stays "1" and the counts stay 0.
        ScriptInfo script = new ScriptInfo();
        // Begins at the parser's current event like ScriptAdditionalInfo.parse and repeats its tag
        // handling rather than calling it, so a tag added there must also be added here to be read
        // for a ScriptInfo.
        int event = parser.getEventType();
        String tag;
        while (event != XmlPullParser.END_DOCUMENT)
        {
            tag = parser.getName();
            if (null != tag)
            {
                if (event == XmlPullParser.START_TAG)
                {
                    // Text tags go to their setters. upcount, downcount, storecount, sharecount
                    // and commit go through Integer.parseInt, which throws NumberFormatException
                    // on non-numeric text and aborts the parse.
                    if ("id".equalsIgnoreCase(tag))
                    {
                        script.setId(XmlTextReader.readText(parser, tag));
                    }
                    else if ("textcontent".equalsIgnoreCase(tag))
                    {
                        script.setTextContent(XmlTextReader.readText(parser, tag));
                    }
                    else if ("audiourl".equalsIgnoreCase(tag))
                    {
                        script.setAudioUrl(XmlTextReader.readText(parser, tag));
                    }
                    else if ("scriptdesc".equalsIgnoreCase(tag))
                    {
                        script.setScriptDesc(XmlTextReader.readText(parser, tag));
                    }
                    else if ("releasetime".equalsIgnoreCase(tag))
                    {
                        script.setReleaseTime(XmlTextReader.readText(parser, tag));
                    }
                    else if ("release".equalsIgnoreCase(tag))
                    {
                        script.setRelease(XmlTextReader.readText(parser, tag));
                    }
                    else if ("upcount".equalsIgnoreCase(tag))
                    {
                        script.setUpCount(Integer.parseInt(XmlTextReader.readText(parser, tag)));
                    }
                    else if ("downcount".equalsIgnoreCase(tag))
                    {
                        script.setDownCount(Integer.parseInt(XmlTextReader.readText(parser, tag)));
                    }
                    else if ("storecount".equalsIgnoreCase(tag))
                    {
                        script.setStoreCount(Integer.parseInt(XmlTextReader.readText(parser, tag)));
                    }
                    else if ("sharecount".equalsIgnoreCase(tag))
                    {
                        script.setShareCount(Integer.parseInt(XmlTextReader.readText(parser, tag)));
                    }
                    else if ("scripttype".equalsIgnoreCase(tag))
                    {
                        script.setType(XmlTextReader.readText(parser, tag));
                    }
                    else if ("checkstatus".equalsIgnoreCase(tag))
                    {
                        script.setCheckStatus(XmlTextReader.readText(parser, tag));
                    }
                    else if ("checkdesc".equalsIgnoreCase(tag))
                    {
                        script.setCheckStatusDesc(XmlTextReader.readText(parser, tag));
                    }
                    else if ("preset".equalsIgnoreCase(tag))
                    {
                        script.setPreset(XmlTextReader.readText(parser, tag));
                    }
                    else if ("commit".equalsIgnoreCase(tag))
                    {
                        // Commit text such as "2" is stored as the int matching
                        // CMT_STATUS_COMMITED.
                        script.setCommitStatus(Integer.parseInt(XmlTextReader.readText(parser, tag)));
                    }
                    else if ("scriptname".equalsIgnoreCase(tag))
                    {
                        script.setScriptName(XmlTextReader.readText(parser, tag));
                    }
                    else if ("author".equalsIgnoreCase(tag)
                            || "baseuserinfo".equalsIgnoreCase(tag))
                    {
                        // Both the author and the baseuserinfo tags hand the parser to
                        // BaseUserInfo.parse with the tag name; a later one replaces an earlier
                        // one.
                        script.setAuthorInfo(BaseUserInfo.parse(parser, tag));
                    }
                }
                else if (event == XmlPullParser.END_TAG)
                {
                    // The closing script tag ends this object. Other end tags are passed over, and
                    // without this tag parsing runs to the end of the document.
                    if ("script".equalsIgnoreCase(tag))
                    {
                        return script;
                    }
                }
            }
            event = parser.next();
        }

        return script;
    }
}
