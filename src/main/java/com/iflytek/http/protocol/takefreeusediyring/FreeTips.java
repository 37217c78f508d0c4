/*
 * Holds the free-use tip fields read from an XML reply and answers simple yes/no questions about
 * them. parse starts at the pull parser's current event. It copies the text of six known child
 * elements into a new instance and stops at the closing tag named endTag, or at the end of the
 * document. The predicates compare the stored strings with the constant codes, and a field whose
 * element was absent stays null, so every predicate that depends on it returns false.
 */
package com.iflytek.http.protocol.takefreeusediyring;

import java.io.IOException;
import java.io.Serializable;

import com.iflytek.xml.XmlTextReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FreeTips implements Serializable
{
    private final static long serialVersionUID = 6225692382977673620L;
    public static final String TYPE_TAKE = "1";
    public static final String TYPE_EXPIRE = "2";
    public static final String FREETYPE_NORMAL = "1";
    public static final String FREETYPE_SHORT = "3";
    public String mTipType;
    public String mActId;
    public String mUserType;
    public String mUseTime;
    public String mFeeTip;
    public String mFreeType;

    /**
     * Returns true only when an activity id was received and the tip type is "1"; a tip of type
     * "1" with no actid still returns false.
     */
    public boolean isTake()
    {
        if(mActId != null && TYPE_TAKE.equals(mTipType))
        {
            return true;
        }
        return false;
    }
    
    public boolean isExpire()
    {
        if(TYPE_EXPIRE.equals(mTipType))
        {
            return true;
        }
        return false;
    }
    
    public boolean isNormalFree()
    {
        return FREETYPE_NORMAL.equals(mFreeType);
    }
    
    public boolean isShortFree()
    {
        return FREETYPE_SHORT.equals(mFreeType);
    }
    
    /**
     * Tag names match in any case, and unknown elements are skipped. A new object is always
     * returned, even when no known element appears. endTag must not be null, because it is
     * dereferenced at the first named end tag. Example: with endTag "freetips" the loop breaks on
     * </freetips> and leaves the parser positioned on that event.
     */
    public static final FreeTips parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException
    {
        int nEventType = parser.getEventType();
        FreeTips freeTips = new FreeTips();
        while(nEventType != XmlPullParser.END_DOCUMENT)
        {
            String strName = parser.getName();
            // Events without a name, such as text, fall through here, and the loop only advances.
            if(strName != null)
            {
                if(nEventType == XmlPullParser.START_TAG)
                {
                    if("tiptype".equalsIgnoreCase(strName))
                    {
                        freeTips.mTipType = XmlTextReader.readText(parser, strName);
                    }
                    else if("actid".equalsIgnoreCase(strName))
                    {
                        freeTips.mActId = XmlTextReader.readText(parser, strName);
                    }
                    else if("usertype".equalsIgnoreCase(strName))
                    {
                        freeTips.mUserType = XmlTextReader.readText(parser, strName);
                    }
                    else if("usetime".equalsIgnoreCase(strName))
                    {
                        freeTips.mUseTime = XmlTextReader.readText(parser, strName);
                    }
                    else if("feetip".equalsIgnoreCase(strName))
                    {
                        freeTips.mFeeTip = XmlTextReader.readText(parser, strName);
                    }
                    else if("freetype".equalsIgnoreCase(strName))
                    {
                        freeTips.mFreeType = XmlTextReader.readText(parser, strName);
                    }
                }
                else if(nEventType == XmlPullParser.END_TAG)
                {
                    // Any end tag whose name equals endTag, ignoring case, ends the scan at any
                    // depth.
                    if((endTag).equalsIgnoreCase(strName))
                    {
                        break;
                    }
                }
            }
            nEventType = parser.next();
        }
        return freeTips;
    }
}
