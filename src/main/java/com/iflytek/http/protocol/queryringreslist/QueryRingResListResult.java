/*
 * Holds a page of ringtone resources and the model for each one, built either from a JSON object
 * or by pulling tags from an XML stream. Each RingResItem keeps most server values as raw strings,
 * and its query methods read them on demand. Several of those fields hold three entries separated
 * by "|", one slot per carrier, read by index 1 to 3. The settable, fee, deadline and carrier-name
 * checks all share that layout. An index outside 1..3 falls back to a default: true, or the first
 * slot, or the first carrier's name.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryRingResListResult extends BasePageResult {
    private static final long serialVersionUID = 6993526016083837995L;

    /**
     * Starts as an empty list, so isEmpty, size and addItem work on a new result without a null
     * check.
     */
    private List<RingResItem> mRingResList = new ArrayList<RingResItem>();

    public QueryRingResListResult() {

    }

    public boolean isEmpty() {
        return mRingResList.isEmpty();
    }

    public List<RingResItem> getRingResList() {
        return mRingResList;
    }

    public int getRingResListSize() {
        return mRingResList.size();
    }

    /**
     * Stores the given reference without copying it, so later addItem or addList calls change the
     * caller's list. Passing null makes the other list methods throw.
     */
    public void setRingResList(List<RingResItem> data) {
        mRingResList = data;
    }

    public void addItem(RingResItem item) {
        mRingResList.add(item);
    }

    public void addList(List<RingResItem> list) {
        mRingResList.addAll(list);
    }

    /**
     * Positions outside 0..size-1 give null instead of an IndexOutOfBoundsException.
     */
    public RingResItem getRingItem(int position) {
        RingResItem item = null;
        if (position >= 0 && position < mRingResList.size()) {
            item = mRingResList.get(position);
        }
        return item;
    }

    /**
     * One ringtone resource. The fields the server sends as numbers, such as counts and times,
     * stay as strings, except the like, praise, share and custom-ring counts, which are also kept
     * as ints.
     */
    public static class RingResItem implements Serializable {
        private static final long serialVersionUID = -7104349759808563758L;

        /** 名称 id */
        private String mId;
        /** 图标标识，是否为新增或热门铃音 */
        private String mIcon;
        /** 类型 */
        private String mType;
        /** 图片连接 */
        private String mPicUrl;
        /** 铃音名称 */
        private String mTitle;
        /** 大小 */
        private String mSize;
        /** 播放地址 */
        private String mAudioUrl;
        /**
         * Set from the "aacurl" value; hasPlayUrl treats it as a second play source next to
         * mAudioUrl.
         */
        private String mAACUrl;
        /** 下载次数 */
        private String mDownloadCount;
        /** 歌手 */
        public String mSinger;
        /** 时长 */
        public String mDuration;
        /** 彩铃费用 */
        public String mFeeInfo;
        /** 彩铃有效期 */
        public String mDeadLine;
        /**
         * Filled from the "dymid" key in JSON or the "dymid" tag in XML; no other method here
         * reads it.
         */
        private String mDymId;

        /**
         * 彩铃类型标识 "1":酷派彩铃; "2":普通彩铃; 如果此字段为空，默认为酷派彩铃
         */
        public String mRingType = "1";
        /** 支持运营商标识 */
        public String mOperator;
        /** 来源节目名称 */
        public String mRecommendName;
        /**
         * 来源节目id
         */
        public String mRecommendId;
        /** 添加到主题时间 */
        public String mAddToThemeTime;
        /** 根据铃音创建的钟声数量 */
        public String mDiyRingCount;
        /** 根据铃音创建的钟声数量 */
        public int mDiyRingCountInt = 0;
        /** 铃音封面url */
        public String mCoverImgUrl;
        /** 资源类型，是否为读家舞台类型 */
        public String mSourceType;
        /** 铃音被创建的时间 */
        public String mCreatedTime;
        /** 铃声创作语音关键词 */
        public String mWorkText;
        /** 铃音简介 */
        public String mIntroduction;
        /** 是否被用户直接上传到创新篮直接审核通过了 0:审核中 1:直接审核通过了 **/
        public String mIsUnCheck;
        /** 是否是精品声音 0:不是精品声音 1:是精品声音 **/
        public String mFine;
        /** 评论数量 **/
        public String mCommentCount;
        /** 播放量 */
        public String mPlayCount;
        /** 铃音描述 */
        public String mRingResDesc;
        /** 图片描述 */
        public String mImgDesc;

        /** 是否被用户喜欢过 **/
        private boolean mIsLike = false;
        /** 被喜欢的数量 */
        private int mLikeCount;
        /** 点赞或取消点赞成功后，更改标志 */
        public boolean mIsPraised;
        /** 被分享的次数 */
        public int mShareTimes;
        /** 被点赞（赞）的次数 **/
        public int mPraiseTimes;
        /** 创建作者 */
        public AuthorItem mAuthor;
        /** 铃声是否可见 "0":不可见 "1":可见 **/
        public String mVisible;
        /** 标签 */
        public List<String> mLabels;

        public RingResItem() {
        }

        /**
         * Copies only the id, icon, type, picture URL, title, size, audio and AAC URLs and
         * download count. Every other field keeps its declared default, so mRingType is "1" and
         * the lists and author are null.
         */
        public RingResItem(RingResItem item) {
            mId = item.mId;
            mIcon = item.mIcon;
            mType = item.mType;
            mPicUrl = item.mPicUrl;
            mTitle = item.mTitle;
            mSize = item.mSize;
            mAudioUrl = item.mAudioUrl;
            mAACUrl = item.mAACUrl;
            mDownloadCount = item.mDownloadCount;
        }

        /**
         * Each field is set only when its key is present, so a missing key leaves the declared
         * default, for example mRingType stays "1". Keys with a value that fastjson reads as null
         * still overwrite the default with null.
         */
        public RingResItem(JSONObject obj) {
            if (obj.containsKey("id")) {
                setId(obj.getString("id"));
            }
            if (obj.containsKey("icon")) {
                setIcon(obj.getString("icon"));
            }
            if (obj.containsKey("dymid")) {
                setDymId(obj.getString("dymid"));
            }
            if (obj.containsKey("title")) {
                setTitle(obj.getString("title"));
            }
            if (obj.containsKey("size")) {
                setSize(obj.getString("size"));
            }
            if (obj.containsKey("audiourl")) {
                setAudioUrl(obj.getString("audiourl"));
            }
            if (obj.containsKey("aacurl")) {
                setAACUrl(obj.getString("aacurl"));
            }
            if (obj.containsKey("downloadcount")) {
                setDownloadCount(obj.getString("downloadcount"));
            }
            // "type" wins when both keys exist; "worktype" is used only as a fallback.
            if (obj.containsKey("type")
                    || obj.containsKey("worktype")) {
                setType(obj.containsKey("type") ? obj.getString("type") : obj.getString("worktype"));
            }
            if (obj.containsKey("likecount")) {
                setLikeCount(obj.getString("likecount"));
            }
            if (obj.containsKey("picurl")) {
                setPicUrl(obj.getString("picurl"));
            }
            if (obj.containsKey("singer")) {
                mSinger = obj.getString("singer");
            }
            if (obj.containsKey("duration")) {
                mDuration = obj.getString("duration");
            }

            if (obj.containsKey("fee")) {
                mFeeInfo = obj.getString("fee");
            }
            if (obj.containsKey("deadline")) {
                mDeadLine = obj.getString("deadline");
            }
            if (obj.containsKey("ringtype")) {
                mRingType = obj.getString("ringtype");
            }
            if (obj.containsKey("operator")) {
                mOperator = obj.getString("operator");
            }
            if (obj.containsKey("recommendname")) {
                mRecommendName = obj.getString("recommendname");
            }
            if (obj.containsKey("recommendid")) {
                mRecommendId = obj.getString("recommendid");
            }
            if (obj.containsKey("addtime")) {
                mAddToThemeTime = obj.getString("addtime");
            }
            // Keeps both the raw string and an int copy, so callers can sort or compare without
            // parsing again.
            if (obj.containsKey("diyringcount")) {
                mDiyRingCount = obj.getString("diyringcount");
                mDiyRingCountInt = NumberParser.parseIntOrZero(mDiyRingCount);
            }
            if (obj.containsKey("imgurl")) {
                mCoverImgUrl = obj.getString("imgurl");
            }
            if (obj.containsKey("sourcetype")) {
                mSourceType = obj.getString("sourcetype");
            }
            if (obj.containsKey("createdtime")) {
                mCreatedTime = obj.getString("createdtime");
            }
            if (obj.containsKey("worktext")) {
                mWorkText = obj.getString("worktext");
            }
            if (obj.containsKey("introduction")) {
                mIntroduction = obj.getString("introduction");
            }
            if (obj.containsKey("isuncheck")) {
                mIsUnCheck = obj.getString("isuncheck");
            }
            if (obj.containsKey("fine")) {
                mFine = obj.getString("fine");
            }
            if (obj.containsKey("commentcount")) {
                mCommentCount = obj.getString("commentcount");
            }
            if (obj.containsKey("listencount")) {
                mPlayCount = obj.getString("listencount");
            }
            if (obj.containsKey("aword")) {
                mRingResDesc = obj.getString("aword");
            }
            if (obj.containsKey("imagedesc")) {
                mImgDesc = obj.getString("imagedesc");
            }
            if (obj.containsKey("praisedtimes")) {
                mPraiseTimes = NumberParser.parseIntOrZero(obj
                        .getString("praisedtimes"));
            }
            if (obj.containsKey("sharetimes")) {
                mShareTimes = NumberParser.parseIntOrZero(obj
                        .getString("sharetimes"));
            }
            // Only the JSON path reads the author, labels, praise and share counts; parse()
            // ignores those tags.
            if (obj.containsKey("author")) {
                JSONObject authorObj = obj.getJSONObject("author");
                if (null != authorObj) {
                    mAuthor = new AuthorItem(authorObj);
                }
            }
            if (obj.containsKey("visible")) {
                mVisible = obj.getString("visible");
            }
            // Blank labels are skipped, so labelSize can be smaller than the array. Each element
            // is cast straight to String.
            if (obj.containsKey("labels")) {
                JSONArray labelsArray = obj.getJSONArray("labels");
                if (null != labelsArray) {
                    mLabels = new ArrayList<String>();
                    String label = null;
                    // The loop variable is renamed to obj1 so it does not hide the constructor's
                    // obj parameter.
                    for (Object obj1 : labelsArray) {
                        label = (String) obj1;
                        if (TextLayoutUtils.isNotBlank(label)) {
                            mLabels.add(label);
                        }
                    }
                }
            }
        }

        /**
         * Any value other than the exact string "1", including null, counts as still under review.
         */
        public boolean isUnCheck() {
            return "1".equals(mIsUnCheck);
        }

        /**
         * A blank ring type is treated the same as "1", matching the default set on the field.
         */
        public boolean isCoolRingRes() {
            return TextLayoutUtils.isBlank(mRingType) || "1".equals(mRingType);
        }

        /**
         * Both branches of the test are true unless mRingType is exactly "3", so this returns
         * false only for "3".
         */
        public boolean isCanSetColorRing() {
            boolean ret = true;
            if (TextLayoutUtils.isBlank(mRingType)
                    || !"3".equals(mRingType)) {
                ret = true;
            } else {
                ret = false;
            }
            return ret;
        }

        /**
         * <p>
         * Description: 彩铃是否可设置于指定的运营商（多运营商）
         * </p>
         */
        public boolean isCanSetColorRingWithVip(int tel) {
            // Ring type blank or "1" gives true unless the app config turns ringtone setting off.
            // "3" gives false. "2" follows the carrier flag for tel. Any other type gives false.
            // For example, with type "2", mOperator "1|0|1" and tel 2, slot 1 is "0", so false;
            // tel 3 gives true.
            boolean ret = false;
            if (!TextLayoutUtils.isBlank(mRingType) && !"1".equals(mRingType)) {
                if ("3".equalsIgnoreCase(mRingType)) {
                    ret = false;
                } else if ("2".equals(mRingType)) {
                    // 添加运营商判断
                    if (null != mOperator) {
                        // String.split drops trailing empty strings, so "1|1|" yields two parts
                        // and fails the three-part check below, which leaves ret false.
                        String[] operators = mOperator.split("\\|");
                        if (null != operators && operators.length == 3) { // 运营商信息解析出来有效数据
                            // A tel outside 1..3 accepts the ring as long as the carrier data is
                            // well formed; it does not check any slot.
                            if (tel <= 0 || tel > 3) { // 参数无效时
                                ret = true;
                            } else { // 参数有效时
                                if ("1".equals(operators[tel - 1])) {
                                    ret = true;
                                } else {
                                    ret = false;
                                }
                            }
                        }
                    }
                }
            } else {
                ret = true;
                // Only this variant looks at the global config switch; a null config leaves the
                // result true.
                ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
                if (null != configInfo && false == configInfo.isRingtoneSetable()) {
                    ret = false; // 曲库开关控制
                }
            }
            return ret;
        }

        /**
         * <p>
         * Description: 彩铃是否可设置于指定的运营商（多运营商）
         * </p>
         */
        public boolean isCanSetColorRing(int tel) {
            // Same rules as isCanSetColorRingWithVip, but blank or "1" ring types always give true
            // because the config switch is not checked.
            boolean ret = false;
            if (!TextLayoutUtils.isBlank(mRingType) && !"1".equals(mRingType)) {
                if ("3".equalsIgnoreCase(mRingType)) {
                    ret = false;
                } else if ("2".equals(mRingType)) {
                    // 添加运营商判断
                    if (null != mOperator) {
                        String[] operators = mOperator.split("\\|");
                        if (null != operators && operators.length == 3) { // 运营商信息解析出来有效数据
                            if (tel <= 0 || tel > 3) { // 参数无效时
                                ret = true;
                            } else { // 参数有效时
                                if ("1".equals(operators[tel - 1])) {
                                    ret = true;
                                } else {
                                    ret = false;
                                }
                            }
                        }
                    }
                }
            } else {
                ret = true;
            }
            return ret;
        }

        /**
         * 某个索引号运营商信息是否可用
         * 
         * @param index 某个索引号
         */
        public boolean hasCRInfoAtOperator(int index) {
            // True when slot index of mOperator is "1", or when index is outside 1..3 and
            // mOperator splits into exactly three parts. A null or malformed mOperator always
            // gives false. For example, "0|1|1" with index 1 gives false, and with index 2 gives
            // true.
            boolean ret = false;
            if (null != mOperator) {
                String[] operators = mOperator.split("\\|");
                if (null != operators && operators.length == 3) { // 运营商信息解析出来有效数据
                    if (index <= 0 || index > 3) { // 参数无效时
                        ret = true;
                    } else { // 参数有效时
                        if ("1".equals(operators[index - 1])) {
                            ret = true;
                        }
                    }
                }
            }
            return ret;
        }

        /**
         * 某个索引号运营商信息是否可用
         * 
         * @param operatorInfo 运营商信息
         * @param index 某个索引号
         */
        public static boolean hasCRInfoAtOperator(String operatorInfo, int index) {
            // Static form of the same check, applied to a given carrier string instead of this
            // item's mOperator. It lets callers test the value without building an item.
            boolean ret = false;
            if (null != operatorInfo) {
                String[] operators = operatorInfo.split("\\|");
                if (null != operators && operators.length == 3) { // 运营商信息解析出来有效数据
                    if (index <= 0 || index > 3) { // 参数无效时
                        ret = true;
                    } else { // 参数有效时
                        if ("1".equals(operators[index - 1])) {
                            ret = true;
                        }
                    }
                }
            }
            return ret;
        }

        /**
         * Gives the carrier name for a slot whose flag is "1", and null for a slot flagged
         * otherwise. An index outside 1..3 returns the first slot's name whatever the flags are. A
         * null or non-three-part mOperator always gives null.
         */
        public String getOperatorInfo(int index) {
            String ret = null;
            if (null != mOperator) {
                String[] operators = mOperator.split("\\|");
                if (null != operators && operators.length == 3) { // 运营商信息解析出来有效数据
                    if (index <= 0 || index > 3) { // 参数无效时
                        ret = "中国移动";
                    } else { // 参数有效时
                        if ("1".equals(operators[index - 1])) {
                            if (index == 1) {
                                ret = "中国移动";
                            } else if (index == 2) {
                                ret = "中国联通";
                            } else if (index == 3) {
                                ret = "中国电信";
                            }
                        }
                    }
                }
            }
            return ret;
        }

        /**
         * Reads the deadline slot that matches the carrier, but only when hasCRInfoAtOperator
         * allows that slot; otherwise it returns null. An index outside 1..3 returns the first
         * entry without checking carrier flags.
         */
        public String getDeadLine(int index) {
            String ret = null;
            if (null != mDeadLine) {
                String[] deadlines = TextLayoutUtils.split(mDeadLine, "|");
                if (null != deadlines && deadlines.length == 3) { // 有效数据
                    if (index <= 0 || index > 3) { // 参数无效时
                        ret = deadlines[0];
                    } else { // 参数有效时
                        if (hasCRInfoAtOperator(index)) {
                            ret = deadlines[index - 1];
                        }
                    }
                }
            }
            return ret;
        }

        /**
         * Works like getDeadLine on mFeeInfo. With fee "2|3|5" and mOperator "1|0|1", index 2
         * gives null because that carrier is off, and index 3 gives "5".
         */
        public String getFee(int index) {
            String ret = null;
            if (null != mFeeInfo) {
                String[] ret2 = TextLayoutUtils.split(mFeeInfo, "|");
                if (null != ret2 && ret2.length == 3) { // 有效数据
                    if (index <= 0 || index > 3) { // 参数无效时
                        ret = ret2[0];
                    } else { // 参数有效时
                        if (hasCRInfoAtOperator(index)) {
                            ret = ret2[index - 1];
                        }
                    }
                }
            }
            return ret;
        }

        public boolean isLike() {
            return mIsLike;
        }

        public void setLike(boolean isLike) {
            mIsLike = isLike;
        }

        public boolean isFine() {
            return "1".equals(mFine);
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            this.mId = id;
        }

        public void setIcon(String icon) {
            mIcon = icon;
        }

        public String getIcon() {
            return mIcon;
        }

        /**
         * Icon "3" marks a ring that is both new and hot, so it satisfies this method and
         * isHotIcon.
         */
        public boolean isNewIcon() {
            return "1".equals(mIcon) || "3".equals(mIcon);
        }

        public boolean isHotIcon() {
            return "2".equals(mIcon) || "3".equals(mIcon);
        }

        public void setType(String type) {
            this.mType = type;
        }

        public void setDymId(String dymId) {
            this.mDymId = dymId;
        }

        public String getDymId() {
            return mDymId;
        }

        public String getType() {
            return mType;
        }

        public void setPicUrl(String pic_url) {
            this.mPicUrl = pic_url;
        }

        /**
         * Picks the first non-blank value in this order: image description, cover image URL, then
         * the plain picture URL. It returns null when all three are blank. The setter only feeds
         * the last fallback, so setPicUrl may not change what this returns.
         */
        public String getPicUrl() {
            String ret = null;
            if (!TextLayoutUtils.isBlank(mImgDesc)) {
                ret = mImgDesc;
            } else if (!TextLayoutUtils.isBlank(mCoverImgUrl)) {
                ret = mCoverImgUrl;
            } else if (!TextLayoutUtils.isBlank(mPicUrl)) {
                ret = mPicUrl;
            }
            return ret;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public String getSize() {
            return mSize;
        }

        public void setSize(String size) {
            this.mSize = size;
        }

        public String getAudioUrl() {
            return mAudioUrl;
        }

        /**
         * Checks the stored AAC field directly, so an item with only an AAC URL still counts as
         * playable.
         */
        public boolean hasPlayUrl() {
            return TextLayoutUtils.isNotBlank(mAudioUrl) || TextLayoutUtils.isNotBlank(mAACUrl);
        }

        public void setAudioUrl(String audioUrl) {
            this.mAudioUrl = audioUrl;
        }

        public String getAACUrl() {
            return null;
        }

        public void setAACUrl(String mAACUrl) {
            this.mAACUrl = mAACUrl;
        }

        public String getDownloadCount() {
            return mDownloadCount;
        }

        public void setDownloadCount(String downloadCount) {
            this.mDownloadCount = downloadCount;
        }

        /**
         * A null or non-numeric count is treated as 0, so the stored value becomes "1" afterward.
         * The result is always written back as a decimal string.
         */
        public void increaseDownloadCount() {
            int count = 0;
            try {
                count = Integer.parseInt(mDownloadCount);
            } catch (Exception e) {
            }
            ++count;
            mDownloadCount = String.valueOf(count);
        }

        /**
         * A null or unparsable value resets the count to 0 instead of keeping the old one.
         */
        public void setLikeCount(String count) {
            try {
                mLikeCount = Integer.parseInt(count);
            } catch (Exception e) {
                mLikeCount = 0;
            }
        }

        public int getLikeCount() {
            return mLikeCount;
        }

        /**
         * Negative increments undo likes, but the total is clamped at 0; for example, 0 plus -1
         * stays 0.
         */
        public void addLikeCount(int inc) {
            mLikeCount += inc;
            if (mLikeCount < 0)
                mLikeCount = 0;
        }

        public boolean isNormalCR() {
            return "2".equals(mRingType);
        }

        public boolean isDuJiaResource() {
            return "1".equals(mSourceType);
        }

        /**
         * Hot is checked first, so icon "3" gives 8. New only gives 4, and neither gives 0.
         */
        public int isNewOrHotRing() {
            return isHotIcon() ? 8 : isNewIcon() ? 4 : 0;
        }

        public int labelSize() {
            return null != mLabels ? mLabels.size() : 0;
        }

        /**
         * Walks the parser from its current event and fills a new item from child tags until the
         * end tag named tagName. Tags are matched case-insensitively and unknown tags are ignored.
         * If the document ends first, it returns the item built so far.
         */
        public static RingResItem parse(XmlPullParser parser, String tagName)
                throws IOException, XmlPullParserException {
            RingResItem item = new RingResItem();
            int event;
            String name = null;
            // The event type is read again on each pass because readText and next() move the
            // parser forward.
            while ((event = parser.getEventType()) != XmlPullParser.END_DOCUMENT) { // 循环直到文档结尾
                name = parser.getName();
                // Text and other events without a name, such as whitespace between tags, are
                // stepped over here.
                if (null == name) {
                    parser.next();
                    continue;
                }
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("id".equalsIgnoreCase(name)) {
                            item.setId(XmlTextReader.readText(parser, name));
                        } else if ("icon".equalsIgnoreCase(name)) {
                            item.setIcon(XmlTextReader.readText(parser, name));
                        } else if ("dymid".equalsIgnoreCase(name)) {
                            item.setDymId(XmlTextReader.readText(parser, name));
                        } else if ("title".equalsIgnoreCase(name)) {
                            item.setTitle(XmlTextReader.readText(parser, name));
                        } else if ("size".equalsIgnoreCase(name)) {
                            item.setSize(XmlTextReader.readText(parser, name));
                        } else if ("audiourl".equalsIgnoreCase(name)) {
                            item.setAudioUrl(XmlTextReader.readText(parser, name));
                        } else if ("aacurl".equalsIgnoreCase(name)) {
                            item.setAACUrl(XmlTextReader.readText(parser, name));
                        } else if ("downloadcount".equalsIgnoreCase(name)) {
                            item.setDownloadCount(XmlTextReader.readText(parser, name));
                        } else if ("type".equalsIgnoreCase(name)
                                || "worktype".equalsIgnoreCase(name)) {
                            // "type" and "worktype" share one setter, so whichever tag appears
                            // last in the stream wins. In the JSON constructor, "type" always
                            // takes precedence.
                            item.setType(XmlTextReader.readText(parser, name));
                        } else if ("likecount".equalsIgnoreCase(name)) {
                            item.setLikeCount(XmlTextReader.readText(parser, name));
                        } else if ("picurl".equalsIgnoreCase(name)) {
                            item.setPicUrl(XmlTextReader.readText(parser, name));
                        } else if ("singer".equalsIgnoreCase(name)) {
                            item.mSinger = XmlTextReader.readText(parser, name);
                        } else if ("duration".equalsIgnoreCase(name)) {
                            item.mDuration = XmlTextReader.readText(parser, name);
                        } else if ("fee".equalsIgnoreCase(name)) {
                            item.mFeeInfo = XmlTextReader.readText(parser, name);
                        } else if ("deadline".equalsIgnoreCase(name)) {
                            item.mDeadLine = XmlTextReader.readText(parser, name);
                        } else if ("ringtype".equalsIgnoreCase(name)) {
                            item.mRingType = XmlTextReader.readText(parser, name);
                        } else if ("operator".equalsIgnoreCase(name)) {
                            item.mOperator = XmlTextReader.readText(parser, name);
                        } else if ("recommendname".equalsIgnoreCase(name)) {
                            item.mRecommendName = XmlTextReader.readText(parser, name);
                        } else if ("recommendid".equalsIgnoreCase(name)) {
                            item.mRecommendId = XmlTextReader.readText(parser, name);
                        } else if ("addtime".equalsIgnoreCase(name)) {
                            item.mAddToThemeTime = XmlTextReader.readText(parser, name);
                        } else if ("diyringcount".equalsIgnoreCase(name)) {
                            // Parsed into the int copy straight away, the same as in the JSON
                            // path.
                            item.mDiyRingCount = XmlTextReader.readText(parser, name);
                            item.mDiyRingCountInt = NumberParser
                                    .parseIntOrZero(item.mDiyRingCount);
                        } else if ("imgurl".equalsIgnoreCase(name)) {
                            item.mCoverImgUrl = XmlTextReader.readText(parser, name);
                        } else if ("sourcetype".equalsIgnoreCase(name)) {
                            item.mSourceType = XmlTextReader.readText(parser, name);
                        } else if ("createdtime".equalsIgnoreCase(name)) {
                            item.mCreatedTime = XmlTextReader.readText(parser, name);
                        } else if ("worktext".equalsIgnoreCase(name)) {
                            item.mWorkText = XmlTextReader.readText(parser, name);
                        } else if ("introduction".equalsIgnoreCase(name)) {
                            item.mIntroduction = XmlTextReader.readText(parser, name);
                        } else if ("isuncheck".equalsIgnoreCase(name)) {
                            item.mIsUnCheck = XmlTextReader.readText(parser, name);
                        } else if ("fine".equalsIgnoreCase(name)) {
                            item.mFine = XmlTextReader.readText(parser, name);
                        } else if ("commentcount".equalsIgnoreCase(name)) {
                            item.mCommentCount = XmlTextReader.readText(parser, name);
                        } else if ("listencount".equalsIgnoreCase(name)) {
                            item.mPlayCount = XmlTextReader.readText(parser, name);
                        } else if ("aword".equalsIgnoreCase(name)) {
                            item.mRingResDesc = XmlTextReader.readText(parser, name);
                        } else if ("imagedesc".equalsIgnoreCase(name)) {
                            item.mImgDesc = XmlTextReader.readText(parser, name);
                        } else if ("visible".equalsIgnoreCase(name)) {
                            item.mVisible = XmlTextReader.readText(parser, name);
                        }
                        break;

                    // End tags of children are passed over; only the closing tag named tagName
                    // ends the item.
                    case XmlPullParser.END_TAG:
                        if (tagName.equalsIgnoreCase(name)) {
                            return item;
                        }
                        break;
                }
                parser.next();
            }
            // Reached only if the stream ends before the closing tag; the caller gets whatever
            // fields were read.
            return item;
        }
    }
}
