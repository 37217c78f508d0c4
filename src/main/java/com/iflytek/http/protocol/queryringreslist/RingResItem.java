/*
 * Holds one ring resource, filled either from a JSON object or from a resitem element read by a
 * pull parser. Both paths map the same lower-case keys to fields, but the JSON path also reads
 * author, labels, sharing, sending, local-set, sms and mobile-music keys. Most flags are kept as
 * strings and turned into booleans by query methods that compare them with "1". Operator, fee and
 * deadline are pipe-separated triples indexed by a SIM type from getSimType, 1 to 3. Other SIM
 * types fall back to the first slot or to true.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RingResItem implements Serializable {
	
	private static final long serialVersionUID = -7104349759808563758L;
	
	private String mDymId;

	public String mSinger;
	public String mDuration;
	public String mFeeInfo;   
	public String mDeadLine; //资源的截止日
	
	/**
	 * Defaults to "1", so an item whose data has no ringtype counts in isCoolRingRes and
	 * isCanSetColorRing.
	 */
	public String mRingType = "1";  //资源类型
	/**
	 * Expected as three pipe-separated values, one per SIM type 1 to 3, where "1" marks the item
	 * as offered for that type.
	 */
	public String mOperator;  //运营商信息
	public String mRecommendName;  //推荐者昵称
	public String mRecommendId;
	
	/** 添加到主题的时间  */
	public String mAddToThemeTime; 
	
	public int mDiyRingCountInt = 0 ;
	public String mDiyRingCount;

	/** 图片URL  */
	public String mCoverImgUrl;    
	
	public String mSourceType;
	/** 创建时间 */
	public String mCreatedTime;
	
	/** 长文内容 */
	public String mWorkText;
	/** 简介 */
	public String mIntroduction;
	/** 是否未审核 */
	public String mIsUnCheck;
	
	/** 评论条数 */
	public String mCommentCount;
	/** 试听数 */
	public String mPlayCount;
	/** 描述 */
	public String mRingResDesc;
	/** 图片描述 */
	public String mImgDesc;
	/** 顶的次数 */
	public int mPraiseTimes;
	/** 分享次数 */
	public int mShareTimes;
	
	/** 上传者信息 */
	public AuthorItem mAuthor;
	
	/** 此铃声是否只对自己可见 */
	public String mVisible;
	
	/** 此铃声是否为短信铃音 */
	public String mIsSmsRing;
	
	public boolean mIsPraised;

	/** 赞次数*/
	public int mLikeCount;
	
	/** 当前用户是否赞*/
	public boolean mIsLike = false;
	
	/** 标签列表 */
	public List<String> mLabels;
	/** 是否可以设为当前铃音 */
	public String mSetLocal;
	
	/** 是否可以分享 */
	public String mCanShare;
	
	/** 是否可以发送 */
	public String  mCanSend;
	
	/** 彩铃id */
	public String mMobileMusicID;

	// /////////////////////////////////////////////////////////////////
	/** 彩铃id */
	private String mId;
	
	/** 彩铃icon */
	private String mIcon;
	
	/** 彩铃类型 */
	private String mType;
	
	/** 彩铃图片url */
	private String mPicUrl;
	
	/** 彩铃名称 */
	private String mTitle;
	
	/** 彩铃大小 */
	private String mSize;
	
	/** 彩铃语音地址 */
	private String mAudioUrl;
	
	private String mAACUrl;
	
	private String mDownloadCount;
	
	/**
	 * Matches digit groups joined by ASCII or full-width colons, such as "3:05" or "1：02：30"; a
	 * lone number with no colon does not match.
	 */
	private static final String DURATION_REGEXP = "([0-9]+([\\u003a]|[\\uff1a]))+[0-9]+";
	
	/**
	 * Each field is set only when its key exists, so absent keys keep the field defaults, for
	 * example mRingType "1" and mIsLike false.
	 */
	public RingResItem(JSONObject ringResItem) {

		if (ringResItem.containsKey("id")) {
			setId(ringResItem.getString("id"));
		}

		if (ringResItem.containsKey("icon")) {
			setIcon(ringResItem.getString("icon"));
		}
		if (ringResItem.containsKey("dymid")) {
			setDymId(ringResItem.getString("dymid"));
		}

		if (ringResItem.containsKey("title")) {
			setTitle(ringResItem.getString("title"));
		}

		if (ringResItem.containsKey("size")) {
			setSize(ringResItem.getString("size"));
		}

		if (ringResItem.containsKey("audiourl")) {
			setAudioUrl(ringResItem.getString("audiourl"));
		}
		
		if (ringResItem.containsKey("aacurl")) {
			setAACUrl(ringResItem.getString("aacurl"));
		}

		if (ringResItem.containsKey("downloadcount")) {
			setDownloadCount(ringResItem.getString("downloadcount"));
		}
		
		// Runs when either key is present; the value is read from "type" if present, else from "worktype".
		if (ringResItem.containsKey("type") || ringResItem.containsKey("worktype")) {
			setType(ringResItem.containsKey("type") ? ringResItem.getString("type") : ringResItem.getString("worktype"));
		}

		if (ringResItem.containsKey("likecount")) {
			setLikeCount(ringResItem.getString("likecount"));
		}

		if (ringResItem.containsKey("picurl")) {
			setPicUrl(ringResItem.getString("picurl"));
		}
		
		if (ringResItem.containsKey("singer")) {
			 mSinger = ringResItem.getString("singer");
		}
		
		if (ringResItem.containsKey("duration")) {
			mDuration = ringResItem.getString("duration");
		}
		
		if (ringResItem.containsKey("fee")) {
			mFeeInfo = ringResItem.getString("fee");
		}
		
		if (ringResItem.containsKey("deadline")) {
			mDeadLine = ringResItem.getString("deadline");
		}
		if (ringResItem.containsKey("ringtype")) {
			mRingType = ringResItem.getString("ringtype");
		}
		if (ringResItem.containsKey("operator")) {
			mOperator = ringResItem.getString("operator");
		}
		if (ringResItem.containsKey("recommendname")) {
			mRecommendName = ringResItem.getString("recommendname");
		}
		if (ringResItem.containsKey("recommendid")) {
			mRecommendId = ringResItem.getString("recommendid");
		}
		if (ringResItem.containsKey("addtime")) {
			mAddToThemeTime = ringResItem.getString("addtime");
		}
		
		if (ringResItem.containsKey("diyringcount")) {
			// Only the numeric count is filled on this path; mDiyRingCount stays null.
			mDiyRingCountInt = NumberParser.parseIntOrZero(ringResItem.getString("diyringcount"));
		}
		if (ringResItem.containsKey("imgurl")) {
			mCoverImgUrl = ringResItem.getString("imgurl");
		}
		if (ringResItem.containsKey("sourcetype")) {
			mSourceType = ringResItem.getString("sourcetype");
		}
		
		if (ringResItem.containsKey("createdtime")) {
			mCreatedTime = ringResItem.getString("createdtime");
		}
		if (ringResItem.containsKey("worktext")) {
			mWorkText = ringResItem.getString("worktext");
		}
		if (ringResItem.containsKey("introduction")) {
			mIntroduction = ringResItem.getString("introduction");
		}
		if (ringResItem.containsKey("isuncheck")) {
			mIsUnCheck = ringResItem.getString("isuncheck");
		}
		if (ringResItem.containsKey("commentcount")) {
			mCommentCount = ringResItem.getString("commentcount");
		}
		if (ringResItem.containsKey("listencount")) {
			mPlayCount = ringResItem.getString("listencount");
		}
		if (ringResItem.containsKey("aword")) {
			mRingResDesc = ringResItem.getString("aword");
		}
		if (ringResItem.containsKey("imagedesc")) {
			mImgDesc = ringResItem.getString("imagedesc");
		}
		
		if (ringResItem.containsKey("praisedtimes")) {
			mPraiseTimes = NumberParser.parseIntOrZero(ringResItem.getString("praisedtimes"));
		}
		
		if (ringResItem.containsKey("sharetimes")) {
			mShareTimes = NumberParser.parseIntOrZero(ringResItem.getString("sharetimes"));
		}
		if (ringResItem.containsKey("author")) {
			// A null author value leaves mAuthor null.
			JSONObject jsonAuthorItem = ringResItem.getJSONObject("author");
			if (jsonAuthorItem != null) {
				this.mAuthor = new AuthorItem(jsonAuthorItem);
			}
		}
		if (ringResItem.containsKey("visible")) {
			mVisible = ringResItem.getString("visible");
		}
		if (ringResItem.containsKey("smsring")) {
			mIsSmsRing = ringResItem.getString("smsring");
		}
		
		if (ringResItem.containsKey("isuserlike")) {
			String isLike = ringResItem.getString("isuserlike");
			// Only "1", in any case, sets mIsLike; other values leave it false.
			if (TextLayoutUtils.isNotBlank(isLike) && isLike.equalsIgnoreCase("1")) {
				mIsLike = true;
			}
		}
		if (ringResItem.containsKey("setlocal")) {
			mSetLocal = ringResItem.getString("setlocal");
		}
		if (ringResItem.containsKey("canshare")) {
			mCanShare = ringResItem.getString("canshare");
		}
		if (ringResItem.containsKey("cansend")) {
			mCanSend = ringResItem.getString("cansend");
		}
		if(ringResItem.containsKey("mobileMusicID")){
			mMobileMusicID = ringResItem.getString("mobileMusicID");
		}
		
		if (ringResItem.containsKey("labels")) {
			JSONArray jsonArrLabels  = ringResItem.getJSONArray("labels");
			if (jsonArrLabels != null) {
				mLabels = new ArrayList<String>();
				// The raw cast expects every label element to be a string; blank labels are
				// dropped, so mLabels can be empty but not null when the key holds an array.
				for(String item : (Iterable<String>) (Iterable) jsonArrLabels) {
					if (TextLayoutUtils.isNotBlank(item)) {
						mLabels.add(item);
					}
				}
			}
		}
	}
	
	
	public RingResItem(){
		
	}
	
	/**
	 * Copies only the nine private fields listed; the public fields and mDymId keep their
	 * defaults, so mRingType is "1" in the copy.
	 */
	public RingResItem(RingResItem dupItem) {
		this.mId = dupItem.mId;
		this.mIcon = dupItem.mIcon;
		this.mType = dupItem.mType;
		this.mPicUrl = dupItem.mPicUrl;
		this.mTitle = dupItem.mTitle;
		this.mSize = dupItem.mSize;
		this.mAudioUrl = dupItem.mAudioUrl;
		this.mAACUrl = dupItem.mAACUrl;
		this.mDownloadCount = dupItem.mDownloadCount;
		
	}
	
	/**
	 * True only for "1" in any case; a blank value means not restricted.
	 */
	public boolean isOnlyMeSee() {
		return !TextLayoutUtils.isBlank(mVisible)
				&& mVisible.equalsIgnoreCase("1");
	}
	
	public boolean isCanSetLocal(){
		// A blank flag means allowed, otherwise only "1" allows; isCanShare and isCanSend follow
		// the same rule.
		return ( TextLayoutUtils.isBlank(mSetLocal)) ? true : mSetLocal.equalsIgnoreCase("1");
	}
	
	public boolean isCanShare(){
		return ( TextLayoutUtils.isBlank(mCanShare)) ? true : mCanShare.equalsIgnoreCase("1");
	}
	
	public boolean isCanSend(){
		return ( TextLayoutUtils.isBlank(mCanSend)) ? true : mCanSend.equalsIgnoreCase("1");
	}
	
	/**
	 * 是否为未审核的资源
	 * @return
	 */
	public boolean isUnCheck(){
		return "1".equals(mIsUnCheck);
	}
	
	/**
	 * 是否为短信铃音
	 * @return
	 */
	public boolean isSmsRing(){
		// Unlike the can-flags above, a blank value gives false here.
		return ( TextLayoutUtils.isNotBlank(mIsSmsRing)) ? mIsSmsRing.equalsIgnoreCase("1") : false;
	}
	
	public boolean isCoolRingRes(){
		// Blank or "1" qualifies, and the default "1" makes this true when no ringtype was read.
		return TextLayoutUtils.isBlank(mRingType) || "1".equals(mRingType);
	}
	
	/**
	 * 是否可以设置彩铃标识。
	 * @return 
	 */
	public boolean isCanSetColorRing(){
		// Every ring type except "3" allows it, blank included.
		return TextLayoutUtils.isBlank(mRingType) || !"3".equals(mRingType);
	}
	
/*
 *  1 中国移动 46000、46002、46007
	2 中国联通 46001
	3 中国电信 46003、46005
 */
	public static int getSimType(String imsi){
		// Uses startsWith on the prefix groups listed above, returning 1, 2 or 3, and 0 for blank
		// or any other IMSI; for example "460011234" gives 2.
		if(TextLayoutUtils.isNotBlank(imsi)){
			if(imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")){
				return 1;
			}else if(imsi.startsWith("46001")){
				return 2;
			}else if(imsi.startsWith("46003") || imsi.startsWith("46005")){
				return 3;
			}
		}
		return 0;
	}
	

	
	/**
	 * With mOperator "1|0|1", simType 1 gives true and 2 gives false, while 0 or 4 gives true once
	 * the triple has exactly three parts. String.split drops trailing empty parts, so "1|1|" has
	 * two parts and gives false, as does a null operator.
	 */
	public boolean hasCRInfoAtOperator(int simType){
		if(mOperator != null){
			String[] strArr = mOperator.split("\\|");
			if(strArr != null && strArr.length == 3){
				if(simType > 0 && simType <= 3){
					return "1".equals(strArr[simType - 1]);
				}else{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same rule as the instance method, applied to an operator string passed in rather than to
	 * mOperator.
	 */
	public static boolean hasCRInfoAtOperator(String operator, int simType){
		if(operator != null){
			String[] strArr = operator.split("\\|");
			if(strArr != null && strArr.length == 3){
				if(simType > 0 && simType <= 3){
					return "1".equals(strArr[simType - 1]);
				}else{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取某个运营商的信息
	 * @param simType
	 * @return
	 */
	public String getOperatorInfo(int simType){
		// For a three-part operator, returns the name for simType only when its slot is "1", else
		// null. A simType outside 1 to 3 returns the first name without checking any slot.
		if(mOperator != null){
			String[] strArr = mOperator.split("\\|");
			if(strArr != null && strArr.length == 3){
				if(simType > 0 && simType <= 3){
					if("1".equals(strArr[simType - 1])){
						if(simType == 1){
							return "中国移动";
						}else if(simType == 2){
							return "中国联通";
						}else if(simType == 3){
							return "中国电信";
						}
					}
				}else{
					return "中国移动";
				}
			}
		}
		return null;
	}
	
	/** 
	 * 获取截止日
	 * @param simType
	 * @return
	 */
	public String getDeadLine(int simType){
		// The simType slot is returned only when hasCRInfoAtOperator also passes, so a valid
		// deadline triple still needs a three-part mOperator. For example, deadline "a|b|c" with
		// operator "0|1|1" gives "b" for simType 2, null for 1 and "a" for 0.
		if(mDeadLine != null){
			String[] splitArr = TextLayoutUtils.split(mDeadLine, "|");
			if(splitArr != null && splitArr.length == 3){
				if(simType > 0 && simType <= 3){
					if(hasCRInfoAtOperator(simType)){
						return splitArr[simType - 1];
					}
				}else{
					return splitArr[0];
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取资源的费用
	 * @param simType
	 * @return
	 */
	public String getFee(int simType){
		// Same slot selection as getDeadLine, applied to mFeeInfo.
		if(mFeeInfo != null){
			String[] strArr = TextLayoutUtils.split(mFeeInfo, "|");
			if(strArr != null && strArr.length == 3){
				if(simType > 0 && simType <= 3){
					if(hasCRInfoAtOperator(simType)){
						return strArr[simType - 1];
					}
				}else{
					return strArr[0];
				}
			}
		}
		return null;
	}
	
	
	public boolean isLike() {
		return mIsLike;
	}

	public void setLike(boolean isLike) {
		this.mIsLike = isLike;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setIcon(String icon) {
		this.mIcon = icon;
	}

	public String getIcon() {
		return mIcon;
	}

	public boolean isNewIcon() {
		// Icon "3" counts as both new and hot.
		return "1".equals(mIcon) || "3".equals(mIcon);
	}

	public boolean isHotIcon() {
		return "2".equals(mIcon) || "3".equals(mIcon);
	}

	public void setType(String type) {
		this.mType = type;
	}
	
	public void setDymId(String id){
		this.mDymId = id;
	}
	
	public String getDymId(){
		return mDymId;
	}

	public String getType() {
		return mType;
	}

	public void setPicUrl(String picUrl) {
		this.mPicUrl = picUrl;
	}

	/**
	 * Picks the first non-blank of mImgDesc, mCoverImgUrl and mPicUrl, so picurl is used only when
	 * imagedesc and imgurl are blank.
	 */
	public String getPicUrl() {
		if(!TextLayoutUtils.isBlank(mImgDesc)){
			return mImgDesc;
		}else if (!TextLayoutUtils.isBlank(mCoverImgUrl)) {
			return mCoverImgUrl;
		} else if (!TextLayoutUtils.isBlank(mPicUrl)) {
			return mPicUrl;
		} else {
			return null;
		}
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
	 * 判断铃音是否有可播放的Url
	 * @return
	 */
	public boolean hasPlayUrl(){
		return TextLayoutUtils.isNotBlank(mAudioUrl) || TextLayoutUtils.isNotBlank(mAACUrl);
	}

	public void setAudioUrl(String audioUrl) {
		this.mAudioUrl = audioUrl;
	}

	public String getAACUrl() {
		return null;
	}

	public void setAACUrl(String aacUrl) {
		this.mAACUrl = aacUrl;
	}
	
	public String getDownloadCount() {
		return mDownloadCount;
	}

	public void setDownloadCount(String downloadCount) {
		this.mDownloadCount = downloadCount;
	}
	
	/**
	 * 下载量加一。
	 */
	public void increaseDownloadCount(){
		// A null or non-numeric count restarts from 0, so "abc" becomes "1" and "41" becomes "42".
		int tmp = 0;
		try {
			tmp = Integer.parseInt(mDownloadCount);
		} catch (Exception e) {
			// 非数字时从0开始计
		}
		++ tmp;
		mDownloadCount = String.valueOf(tmp);
	}
	
	public void setLikeCount(String likeCount) {
		// Null or non-numeric input sets the count to 0, because Integer.parseInt throws for both.
		try {
			this.mLikeCount = Integer.parseInt(likeCount);
		} catch (Exception e) {
			this.mLikeCount = 0;
		}
	}

	public int getLikeCount() {
		return mLikeCount;
	}
	
	public void addLikeCount(int likeCountOffset){
		// Offsets may be negative, and the result is clamped at 0, so a count of 2 with offset -5
		// gives 0.
		this.mLikeCount += likeCountOffset;
		if(this.mLikeCount < 0){
			this.mLikeCount = 0;
		}
	}

	public boolean isNormalCR() {
		return "2".equals(mRingType);
	}
	
	/*
	 * 是否为独家资源。
	 */
	public boolean isDuJiaResource(){
		return "1".equals(mSourceType);
	}

	/**
	 * 判断是否为新/热铃声：热门返回8，新返回4，否则返回0
	 * 
	 * @return
	 */
	public int isNewOrHotRing() {
		// Hot is checked first, so icon "3" returns 8, not 4.
		if (isHotIcon())
			return 8;
		else if (isNewIcon())
			return 4;
		else
			return 0;
	}
	
	public int labelSize(){
		return mLabels != null ? mLabels.size() : 0;
	}

	/**
	 * 解析XML<resitem />节点
	 * 
	 * @param parser
	 * @param tagName
	 *            "resitem"
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static final RingResItem parse(XmlPullParser parser, String tagName)
			throws IOException, XmlPullParserException {
		// Starts at the current event, expected to be the item's start tag, and reads child tags
		// until the end tag named tagName. The parser is left on that end tag for the caller's
		// next() call. Unknown tags are skipped. Both type and worktype feed setType, so the later
		// one wins.
		RingResItem item = new RingResItem();
		int eventCode = parser.getEventType();
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (name != null) {
				if (eventCode == XmlPullParser.START_TAG) {
					if ("id".equalsIgnoreCase(name)) {
						item.setId(XmlTextReader.readText(parser, name));
					} else if ("icon".equalsIgnoreCase(name)) {
						item.setIcon(XmlTextReader.readText(parser, name));
					} else if ("dymid".equalsIgnoreCase(name)){
						item.setDymId(XmlTextReader.readText(parser, name));
					}
					else if ("title".equalsIgnoreCase(name)) {
						item.setTitle(XmlTextReader.readText(parser, name));
					} else if ("size".equalsIgnoreCase(name)) {
						item.setSize(XmlTextReader.readText(parser, name));
					} else if ("audiourl".equalsIgnoreCase(name)) {
						item.setAudioUrl(XmlTextReader.readText(parser, name));
					} else if ("aacurl".equalsIgnoreCase(name)) {
						item.setAACUrl(XmlTextReader.readText(parser, name));
					}else if ("downloadcount".equalsIgnoreCase(name)) {
						item.setDownloadCount(XmlTextReader.readText(parser, name));
					}else if ("type".equalsIgnoreCase(name)
							|| "worktype".equalsIgnoreCase(name)) {
						item.setType(XmlTextReader.readText(parser, name));
					} else if ("likecount".equalsIgnoreCase(name)) {
						item.setLikeCount(XmlTextReader.readText(parser, name));
					} else if ("picurl".equalsIgnoreCase(name)) {
						item.setPicUrl(XmlTextReader.readText(parser, name));
					}else if ("singer".equalsIgnoreCase(name)) {
						item.mSinger = XmlTextReader.readText(parser, name);
					} else if ("duration".equalsIgnoreCase(name)) {
						item.mDuration =  XmlTextReader.readText(parser, name);
					} else if ("fee".equalsIgnoreCase(name)) {
						item.mFeeInfo =  XmlTextReader.readText(parser, name);
					} else if ("deadline".equalsIgnoreCase(name)) {
						item.mDeadLine =  XmlTextReader.readText(parser, name);
					}else if ("ringtype".equalsIgnoreCase(name)){
						item.mRingType = XmlTextReader.readText(parser, name);
					}else if ("operator".equalsIgnoreCase(name)){
						item.mOperator = XmlTextReader.readText(parser, name);
					}else if ("recommendname".equalsIgnoreCase(name)){
						item.mRecommendName = XmlTextReader.readText(parser, name);
					}else if ("recommendid".equalsIgnoreCase(name)){
						item.mRecommendId = XmlTextReader.readText(parser, name);
					}else if ("addtime".equalsIgnoreCase(name)){
						item.mAddToThemeTime = XmlTextReader.readText(parser, name);
					}else if ("diyringcount".equalsIgnoreCase(name)){
						item.mDiyRingCount= XmlTextReader.readText(parser, name);
						// The XML path keeps both the raw text and its numeric form, unlike the
						// JSON path.
						item.mDiyRingCountInt = NumberParser.parseIntOrZero(item.mDiyRingCount);
					}else if ("imgurl".equalsIgnoreCase(name)){
						item.mCoverImgUrl = XmlTextReader.readText(parser, name);
					}else if("sourcetype".equalsIgnoreCase(name)){
						item.mSourceType = XmlTextReader.readText(parser, name);
					}else if ("createdtime".equalsIgnoreCase(name)){
						item.mCreatedTime = XmlTextReader.readText(parser, name);
					}else if ("worktext".equalsIgnoreCase(name)){
						item.mWorkText = XmlTextReader.readText(parser, name);
					}else if ("introduction".equalsIgnoreCase(name)){
						item.mIntroduction = XmlTextReader.readText(parser, name);
					}else if ("isuncheck".equalsIgnoreCase(name)){
						item.mIsUnCheck = XmlTextReader.readText(parser, name);
					}else if ("commentcount".equalsIgnoreCase(name)){
						item.mCommentCount = XmlTextReader.readText(parser, name);
					}else if ("listencount".equalsIgnoreCase(name)){
						item.mPlayCount = XmlTextReader.readText(parser, name);
					}else if ("aword".equalsIgnoreCase(name)){
						item.mRingResDesc = XmlTextReader.readText(parser, name);
					}else if ("imagedesc".equalsIgnoreCase(name)) {
						item.mImgDesc = XmlTextReader.readText(parser, name);
					} else if ("visible".equalsIgnoreCase(name)) {
						item.mVisible = XmlTextReader.readText(parser, name);
					} else if ("isuserlike".equalsIgnoreCase(name)) {
						// Any text other than "1" sets false here, whereas the JSON path can only
						// set true.
						item.mIsLike = XmlTextReader.readText(parser, name).equalsIgnoreCase("1");
					}
				} else if (eventCode == XmlPullParser.END_TAG) {
					if (tagName.equalsIgnoreCase(name)) {
						break;
					}
				}
			}
			eventCode = parser.next();
		}
		return item;
	}
	
	/**
	 * 将"时:分:秒"形式的时长换算为毫秒
	 */
	public long getRingItemDuration(){
		// Removes spaces, which rewrites mDuration itself, and returns 0 for blank or non-matching
		// text. A matching value is summed from the right in powers of 60, then converted to
		// milliseconds. For example, "1:02:30" gives 30 + 2*60 + 1*3600 = 3750 seconds, which is
		// 3750000 ms.
		long durationLong = 0;
		if(!TextLayoutUtils.isBlank(mDuration)){
			mDuration = mDuration.replaceAll("[\\u0020]+", "");
			if(Pattern.compile(DURATION_REGEXP).matcher(mDuration).matches()){
				String[] strArr = mDuration.split("[\\u003a]+|[\\uff1a]+");
				int seconds = 0;
				int power = 0;
				for(int i = strArr.length - 1; i >= 0; -- i){
					seconds += Integer.valueOf(strArr[i]) * Math.pow(60, power++);
				}
				durationLong = seconds * 1000;
			}
		}
		return durationLong;
	}
	

}
