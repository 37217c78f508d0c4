/*
 * Holds the status and counters of a script work (release time and state, like, dislike, store and
 * share counts, type, check status, preset flag, name) and builds one from XML. parse walks an
 * XmlPullParser from its current event, sends each known start tag's text to the matching setter,
 * and stops at the closing scriptadditionalinfo tag or at the end of the document. Two string
 * setters normalize their input: setType keeps the raw text and derives a ScriptType, and
 * setRelease accepts only "0" or "1". The check-status predicates compare mCheckStatus with the
 * CHECK_STATUS constants, and the fields are protected so ScriptInfo can copy them directly.
 */
package com.iflytek.http.protocol.scriptlist;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptAdditionalInfo implements Serializable
{

    /**
     * Server codes for mCheckStatus, compared with equals by the status predicates, so a null
     * status matches none of them.
     */
    public static final String CHECK_STATUS_NOT_COMMIT = "0";
    public static final String CHECK_STATUS_WAITFOR_COMMIT = "1";
    public static final String CHECK_STATUS_CHECKING = "2";
    public static final String CHECK_STATUS_OK = "3";
    public static final String CHECK_STATUS_NOT_PASS = "4";

    // 作品时间
    protected String mReleaseTime;

    // 作品的发布状态
    protected String mRelease = "1";

    // 作品一共收到的赞数
    protected int mUpCount;

    // 作品差评数
    protected int mDownCount;

    // 作品收藏数
    protected int mStoreCount;

    // 作品分享数
    protected int mShareCount;

    // 作品类型
    protected String mTypeStr;

    /**
     * Kept in step with mTypeStr by setType; the copy constructor and ScriptInfo.replaceInfo copy
     * both together.
     */
    protected ScriptType mType;

    // 作品的审核状态情况
    protected String mCheckStatus;
    protected String mCheckStatusDesc;
    // 作品标识是公用的标识还是自己创建标识
    protected String mIsPreset;

    // 作品名称
    protected String mScriptName;

    /**
     * Commit progress as an int, separate from the string check status; ScriptInfo's CMT_STATUS
     * constants name the values 0 to 2, and its parser fills this field from the commit tag.
     */
    private int mCommitStatus = 0;

    public ScriptAdditionalInfo()
    {

    }

    /**
     * Copies field by field; the copied fields are strings, ints or an enum, so the copy shares no
     * mutable state with other.
     */
    public ScriptAdditionalInfo(ScriptAdditionalInfo other)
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
    }

    public void setCheckStatus(String cs)
    {
        mCheckStatus = cs;
    }

    public String getCheckStatus()
    {
        return mCheckStatus;
    }

    public void setPreset(String value)
    {
        mIsPreset = value;
    }

    public String getIsPreset()
    {
        return mIsPreset;
    }

    // 作品审核是否失败
    public boolean isCheckFailed()
    {
        return CHECK_STATUS_NOT_PASS.equals(mCheckStatus);
    }

    // 是否未被审核
    public boolean isUnCheck()
    {
        return "1".equals(mIsPreset);
    }

    public boolean isPreset()
    {
        return "1".equals(mIsPreset);
    }

    // 是否已经通过审核
    public boolean isCheckPass()
    {
        return CHECK_STATUS_OK.equals(mCheckStatus);
    }

    // 是否未提交审核
    public boolean isNotCommitToCheck()
    {
        return CHECK_STATUS_NOT_COMMIT.equals(mCheckStatus);
    }

    // 是否是待审核
    public boolean isWaitingCheck()
    {
        return CHECK_STATUS_WAITFOR_COMMIT.equals(mCheckStatus);
    }

    // 是否正在审核中
    public boolean isChecking()
    {
        return CHECK_STATUS_CHECKING.equals(mCheckStatus);
    }

    public String getTypeStr()
    {
        return mTypeStr;
    }

    public ScriptType getType()
    {
        return mType;
    }

    public void setType(String typeStr)
    {
        mTypeStr = typeStr;
        // Maps the type code: "0" to Text, "1" to Record, "2" to SingTTS, "3" to TTS. Any other
        // text, including null, gives Unknow while mTypeStr still keeps the raw value; for
        // example, "5" leaves mTypeStr as "5" and mType as Unknow.
        if ("0".equals(mTypeStr))
        {
            mType = ScriptType.Text;
        }
        else if ("1".equals(mTypeStr))
        {
            mType = ScriptType.Record;
        }
        else if ("2".equals(mTypeStr))
        {
            mType = ScriptType.SingTTS;
        }
        else if ("3".equals(mTypeStr))
        {
            mType = ScriptType.TTS;
        }
        else
        {
            mType = ScriptType.Unknow;
        }
    }

    public void setReleaseTime(String time)
    {
        mReleaseTime = time;
    }

    public String getReleaseTime()
    {
        return mReleaseTime;
    }

    public void setRelease(String release)
    {
        // Only "0" and "1" are kept; anything else, including null or "true", falls back to "1",
        // so an unreadable value counts as released.
        if (!"1".equals(release) && !"0".equals(release))
        {
            mRelease = "1";
        }
        else
        {
            mRelease = release;
        }
    }

    public void setRelease(boolean release)
    {
        // Writes the same "1"/"0" encoding that isRelease and the string setter use.
        mRelease = release ? "1" : "0";
    }

    public String getRelease()
    {
        return mRelease;
    }

    public boolean isRelease()
    {
        return "1".equals(mRelease);
    }

    public void setUpCount(int upCount)
    {
        mUpCount = upCount;
    }

    public int getUpCount()
    {
        return mUpCount;
    }

    public void setDownCount(int down)
    {
        mDownCount = down;
    }

    public int getDownCount()
    {
        return mDownCount;
    }

    public void setStoreCount(int store)
    {
        mStoreCount = store;
    }

    public int getStoreCount()
    {
        return mStoreCount;
    }

    public void setShareCount(int shareCount)
    {
        mShareCount = shareCount;
    }

    public int getShareCount()
    {
        return mShareCount;
    }

    public void setScriptName(String name)
    {
        mScriptName = name;
    }

    public String getScriptName()
    {
        return mScriptName;
    }

    public String getCheckStatusDesc()
    {
        return mCheckStatusDesc;
    }

    public void setCheckStatusDesc(String checkStatusDesc)
    {
        this.mCheckStatusDesc = checkStatusDesc;
    }

    public enum ScriptType
    {
        Unknow, Text, Record, SingTTS, TTS
    }

    public void setCommitStatus(int value)
    {
        mCommitStatus = value;
    }

    public int getCommitStatus()
    {
        return mCommitStatus;
    }

    static final public ScriptAdditionalInfo parse(XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        ScriptAdditionalInfo scfi = new ScriptAdditionalInfo();
        // Starts from the parser's current event rather than advancing first, so the caller may
        // position it on the opening tag or before it.
        int event = parser.getEventType();
        String tag;
        while (event != XmlPullParser.END_DOCUMENT)
        {
            tag = parser.getName();
            // getName is null for text and document events, so only tag events reach the checks
            // below.
            if (null != tag)
            {
                if (event == XmlPullParser.START_TAG)
                {
                    // Tags match case-insensitively; unknown tags are passed over and the loop
                    // moves on to the next event.
                    if ("releasetime".equalsIgnoreCase(tag))
                    {
                        scfi.setReleaseTime(XmlTextReader.readText(parser, tag));
                    }
                    else if ("release".equalsIgnoreCase(tag))
                    {
                        scfi.setRelease(XmlTextReader.readText(parser, tag));

                    }
                    else if ("upcount".equalsIgnoreCase(tag))
                    {
                        // Integer.parseInt throws NumberFormatException on empty or non-numeric
                        // text, which ends the whole parse rather than leaving the count at 0.
                        scfi.setUpCount(Integer.parseInt(XmlTextReader.readText(
                                parser, tag)));
                    }
                    else if ("downcount".equalsIgnoreCase(tag))
                    {
                        scfi.setDownCount(Integer.parseInt(XmlTextReader
                                .readText(parser, tag)));
                    }
                    else if ("storecount".equalsIgnoreCase(tag))
                    {
                        scfi.setStoreCount(Integer.parseInt(XmlTextReader
                                .readText(parser, tag)));
                    }
                    else if ("sharecount".equalsIgnoreCase(tag))
                    {
                        scfi.setShareCount(Integer.parseInt(XmlTextReader
                                .readText(parser, tag)));
                    }
                    else if ("scripttype".equalsIgnoreCase(tag))
                    {
                        scfi.setType(XmlTextReader.readText(parser, tag));
                    }
                    else if ("checkstatus".equalsIgnoreCase(tag))
                    {
                        scfi.setCheckStatus(XmlTextReader.readText(parser, tag));
                    }
                    else if ("preset".equalsIgnoreCase(tag))
                    {
                        scfi.setPreset(XmlTextReader.readText(parser, tag));
                    }
                    else if ("scriptname".equalsIgnoreCase(tag))
                    {
                        scfi.setScriptName(XmlTextReader.readText(parser, tag));
                    }
                    else if ("checkdesc".equalsIgnoreCase(tag))
                    {
                        scfi.setCheckStatusDesc(XmlTextReader.readText(parser,
                                tag));
                    }
                }
                else if (event == XmlPullParser.END_TAG)
                {
                    // The closing scriptadditionalinfo tag ends this object; without it the loop
                    // runs to the end of the document and returns whatever was collected.
                    if ("scriptadditionalinfo".equalsIgnoreCase(tag))
                    {
                        return scfi;
                    }
                }
            }
            event = parser.next();
        }

        return scfi;
    }
}
