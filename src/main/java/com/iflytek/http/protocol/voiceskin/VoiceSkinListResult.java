/*
 * Holds one page of voice skin items parsed from XML, each carrying ring, alarm, SMS and color
 * ring resources plus per-operator data. The nested item's static parse fills fields tag by tag
 * until its parent's end tag, and the outer result collects items together with paging values that
 * hasMore uses to decide whether another page exists. The operator, fee and deadline fields pack
 * three "|"-separated slots, read with a 1-based index 1..3; in most of the methods that read
 * them, an index outside that range falls back to a default.
 */
package com.iflytek.http.protocol.voiceskin;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VoiceSkinListResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public static class VoiceSkinItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mId;

        public String mSkinName;

        public String mPicUrl;

        public String mSkinDesc;

        public String mLogoUrl;

        public String mRingName;

        public String mRingUrl;

        public String mAlarmName;

        public String mAlarmUrl;

        public String mSmsName;

        public String mSmsUrl;

        public String mColorRingUrl;

        public String mColorRingName;

        public String mColorRingWorkId;

        public String mColorRingWorkType;

        public String mRingType; // 铃声类型: 空或1为酷铃资源, 2为彩铃, 3不可设为彩铃

        public String mFee;

        public String mDeadLine;

        public String mOperator;

        /**
         * Transient, so it is not serialized and is null again after deserialization.
         */
        private transient Bitmap mBitmap;

        public VoiceSkinItem()
        {
        }

        /**
         * Copies the string fields except mSkinDesc; mBitmap is not copied either, so both stay
         * null in the new item.
         */
        public VoiceSkinItem(VoiceSkinItem item)
        {
            this.mId = item.mId;
            this.mSkinName = item.mSkinName;
            this.mPicUrl = item.mPicUrl;
            this.mRingName = item.mRingName;
            this.mRingUrl = item.mRingUrl;
            this.mAlarmName = item.mAlarmName;
            this.mAlarmUrl = item.mAlarmUrl;
            this.mSmsName = item.mSmsName;
            this.mSmsUrl = item.mSmsUrl;
            this.mLogoUrl = item.mLogoUrl;
            this.mColorRingUrl = item.mColorRingUrl;
            this.mColorRingName = item.mColorRingName;
            this.mColorRingWorkId = item.mColorRingWorkId;
            this.mColorRingWorkType = item.mColorRingWorkType;
            this.mRingType = item.mRingType;
            this.mFee = item.mFee;
            this.mDeadLine = item.mDeadLine;
            this.mOperator = item.mOperator;
        }

        /**
         * 是否为酷铃资源
         * 
         * @return
         */
        public boolean isCoolRingRes()
        {
            // True for a blank or "1" ring type; "2" or "3" give false.
            if (TextLayoutUtils.isBlank(mRingType)
                    || "1".equals(mRingType))
            {
                return true;
            }
            return false;
        }

        /**
         * 判断当前酷铃资源是否可以做彩铃设置
         * 
         * @return
         */
        public boolean isCanSetColorRing()
        {
            // Gives false only when mRingType is exactly "3"; blank, "1" and "2" all give true.
            if (TextLayoutUtils.isBlank(mRingType)
                    || !"3".equals(mRingType))
            {
                return true;
            }
            return false;
        }

        /**
         * 是否可以作为彩铃给用户使用
         * 
         * @param operator
         * @return
         */
        public boolean isCanSetColorRing(int operator)
        {
            // Blank or "1" always qualifies and "3" never does; "2" depends on the operator flags.
            // Example: mRingType "2", mOperator "1|0|1", operator 2 reads slot "0" and gives
            // false, while operator 0 or 4 gives true. Other ring types fall through to false.
            if (TextLayoutUtils.isBlank(mRingType)
                    || "1".equals(mRingType))
            {
                return true;
            }

            if ("3".equalsIgnoreCase(mRingType))
            {
                return false;
            }

            if ("2".equals(mRingType))
            {
                if (mOperator == null)
                    return false;

                // String.split drops trailing empty strings, so "1|0|" yields two parts and the
                // check below fails, giving false.
                String os[] = mOperator.split("\\|");
                if (os != null && os.length == 3)
                {
                    if (operator > 0 && operator <= 3)
                        return "1".equals(os[operator - 1]);
                    else
                        return true;
                }
            }
            return false;
        }

        /**
         * 该运营商有没有彩铃
         * 
         * @param index
         * @return
         */
        public boolean hasCRInfoAtOperator(int index)
        {
            // Same slot rule as isCanSetColorRing(int) without the ring type check: index 1..3
            // reads that slot's "1" flag, other indexes give true, and a value not splitting into
            // exactly three parts gives false.
            if (mOperator == null)
                return false;

            String os[] = mOperator.split("\\|");
            if (os != null && os.length == 3)
            {
                if (index > 0 && index <= 3)
                    return "1".equals(os[index - 1]);
                else
                    return true;
            }
            return false;
        }

        /**
         * Gives the operator's display name only when that slot's flag is "1", otherwise null; an
         * index outside 1..3 returns the first operator's name without checking any flag.
         */
        public String getOperatorInfo(int index)
        {
            if (mOperator == null)
                return null;

            String os[] = mOperator.split("\\|");
            if (os != null && os.length == 3)
            {
                if (index > 0 && index <= 3)
                {
                    if ("1".equals(os[index - 1]))
                    {
                        if (index == 1)
                        {
                            return "中国移动";
                        }
                        else if (index == 2)
                        {
                            return "中国联通";
                        }
                        else if (index == 3)
                        {
                            return "中国电信";
                        }
                    }
                }
                else
                {
                    return "中国移动";
                }
            }
            return null;
        }

        /**
         * Returns a slot only when both mDeadLine splits into three parts and
         * hasCRInfoAtOperator(index) is true. Example: mDeadLine "a|b|c" with mOperator "0|1|1"
         * gives "b" for index 2 and null for index 1; an index outside 1..3 gives "a".
         */
        public String getDeadLine(int index)
        {
            if (mDeadLine == null)
                return null;

            String dls[] = TextLayoutUtils.split(mDeadLine, "|");
            if (dls != null && dls.length == 3)
            {
                if (index > 0 && index <= 3)
                {
                    if (hasCRInfoAtOperator(index))
                        return dls[index - 1];
                    else
                        return null;
                }
                else
                {
                    return dls[0];
                }
            }
            return null;
        }

        /**
         * Follows getDeadLine's rules on mFee: index 1..3 needs the operator flag "1" for that
         * slot, other indexes return the first fee.
         */
        public String getFee(int index)
        {
            if (mFee == null)
                return null;

            String fs[] = TextLayoutUtils.split(mFee, "|");
            if (fs != null && fs.length == 3)
            {
                if (index > 0 && index <= 3)
                {
                    if (hasCRInfoAtOperator(index))
                        return fs[index - 1];
                    else
                        return null;
                }
                else
                {
                    return fs[0];
                }
            }
            return null;
        }

        /**
         * True only for ring type "2"; blank or "1" count as cool ring resources instead.
         */
        public boolean isNormalCR()
        {
            return "2".equals(mRingType);
        }

        public Bitmap getBitmap()
        {
            return mBitmap;
        }

        public void setBitmap(Bitmap bitmap)
        {
            mBitmap = bitmap;
        }

        /**
         * Starts from the parser's current event and leaves the parser on the matching end tag
         * without advancing past it, so the caller must call next before reading on. parentName
         * must be non-null since equalsIgnoreCase is called on it. If the document ends first, the
         * partly filled item is returned.
         */
        public static VoiceSkinItem parse(XmlPullParser parser, String parentName)
                throws IOException, XmlPullParserException
        {
            int type;
            VoiceSkinItem item = new VoiceSkinItem();
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT)
            {
                String name = parser.getName();
                // Non-tag events such as text have no name; skip them so only tags are compared.
                if (name == null)
                {
                    parser.next();
                    continue;
                }
                if (type == XmlPullParser.START_TAG)
                {
                    // Tag names are matched ignoring case; unknown tags are ignored, and a
                    // repeated tag overwrites the earlier value.
                    if ("id".equalsIgnoreCase(name))
                    {
                        item.mId = XmlTextReader.readText(parser, name);
                    }
                    else if ("skinname".equalsIgnoreCase(name))
                    {
                        item.mSkinName = XmlTextReader.readText(parser, name);
                    }
                    else if ("picurl".equalsIgnoreCase(name))
                    {
                        item.mPicUrl = XmlTextReader.readText(parser, name);
                    }
                    else if ("skindesc".equalsIgnoreCase(name))
                    {
                        item.mSkinDesc = XmlTextReader.readText(parser, name);
                    }
                    else if ("logourl".equalsIgnoreCase(name))
                    {
                        item.mLogoUrl = XmlTextReader.readText(parser, name);
                    }
                    else if ("ringname".equalsIgnoreCase(name))
                    {
                        item.mRingName = XmlTextReader.readText(parser, name);
                    }
                    else if ("ringurl".equalsIgnoreCase(name))
                    {
                        item.mRingUrl = XmlTextReader.readText(parser, name);
                    }
                    else if ("alarmname".equalsIgnoreCase(name))
                    {
                        item.mAlarmName = XmlTextReader.readText(parser, name);
                    }
                    else if ("alarmurl".equalsIgnoreCase(name))
                    {
                        item.mAlarmUrl = XmlTextReader.readText(parser, name);
                    }
                    else if ("smsname".equalsIgnoreCase(name))
                    {
                        item.mSmsName = XmlTextReader.readText(parser, name);
                    }
                    else if ("smsurl".equalsIgnoreCase(name))
                    {
                        item.mSmsUrl = XmlTextReader.readText(parser, name);
                    }
                    else if ("colorname".equalsIgnoreCase(name))
                    {
                        // The XML tags colorname and colorurl feed the color ring fields, while
                        // workid and worktype fill the color ring work id and type.
                        item.mColorRingName = XmlTextReader.readText(parser, name);
                    }
                    else if ("colorurl".equalsIgnoreCase(name))
                    {
                        item.mColorRingUrl = XmlTextReader.readText(parser, name);
                    }
                    else if ("workid".equalsIgnoreCase(name))
                    {
                        item.mColorRingWorkId = XmlTextReader.readText(parser, name);
                    }
                    else if ("worktype".equalsIgnoreCase(name))
                    {
                        item.mColorRingWorkType = XmlTextReader.readText(parser, name);
                    }
                    else if ("ringtype".equalsIgnoreCase(name))
                    {
                        item.mRingType = XmlTextReader.readText(parser, name);
                    }
                    else if ("fee".equalsIgnoreCase(name))
                    {
                        item.mFee = XmlTextReader.readText(parser, name);
                    }
                    else if ("deadline".equalsIgnoreCase(name))
                    {
                        item.mDeadLine = XmlTextReader.readText(parser, name);
                    }
                    else if ("operator".equalsIgnoreCase(name))
                    {
                        item.mOperator = XmlTextReader.readText(parser, name);
                    }

                }
                else if (type == XmlPullParser.END_TAG)
                {
                    if (parentName.equalsIgnoreCase(name))
                    {
                        return item;
                    }
                }
                parser.next();
            }
            return item;
        }
    }

    /**
     * Created up front so size and getList work on an empty result instead of failing.
     */
    private List<VoiceSkinItem> mVoiceSkinList = new ArrayList<VoiceSkinItem>();

    /**
     * Server flag read by hasMore; only the text "1" counts as more pages.
     */
    public String mHasMore;

    private String mPageId;

    private int mPageCount;

    private int mTotal;

    private int mPageSize;

    private int mPage;

    /**
     * Raw XML set by whoever builds this result and returned unchanged by toXml; it is not derived
     * from the list.
     */
    private String mXml;

    public VoiceSkinListResult()
    {
    }

    public void setPageId(String pageId)
    {
        mPageId = pageId;
    }

    public String getPageId()
    {
        return mPageId;
    }

    public void setPageCount(int pageCount)
    {
        mPageCount = pageCount;
    }

    public int getPageCount()
    {
        return mPageCount;
    }

    public void setTotal(int total)
    {
        mTotal = total;
    }

    public int getTotal()
    {
        return mTotal;
    }

    public void setPageSize(int pageSize)
    {
        mPageSize = pageSize;
    }

    public int getPageSize()
    {
        return mPageSize;
    }

    public void setPage(int page)
    {
        mPage = page;
    }

    public int getPage()
    {
        return mPage;
    }

    public void addSkinItem(VoiceSkinItem item)
    {
        mVoiceSkinList.add(item);
    }

    public int size()
    {
        return mVoiceSkinList.size();
    }

    /**
     * Returns the live list, so changes made through it alter this result.
     */
    public List<VoiceSkinItem> getList()
    {
        return mVoiceSkinList;
    }

    public void setXml(String xml)
    {
        mXml = xml;
    }

    public String toXml()
    {
        return mXml;
    }

    public VoiceSkinItem get(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0..size()-1.
        return mVoiceSkinList.get(index);
    }

    public boolean hasMore()
    {
        // mPage is compared as if zero-based: with mPageCount 3, page 0 or 1 gives true and page 2
        // gives false unless mHasMore is "1". With mPageCount 0, only the mHasMore flag can make
        // this true.
        return mPage < (mPageCount - 1) || "1".equals(mHasMore);
    }
}
