/*
 * Models a signed-in user account, together with the accounts bound to it in mBindList; it can be
 * built from a JSON object, an XML stream, a BindInfo or an AuthorItem. Lookups such as getCaller,
 * getSinaInfo or isQQExist first test this account's own type, then take the first bound entry of
 * that type. Two ring status strings start at "-1" for not yet fetched. Their setters trim
 * non-blank input and can hand the value, with getCaller(), to CacheForEverHelper; the DIY setter
 * also broadcasts "diy_status_changed". formatNickName likewise falls back to the bound accounts.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * AccountInfo
 *
 */
public class AccountInfo extends BindInfo {
	/**
	 * Operator codes for mOptType. setOptType maps the strings "1", "2" and "3" to MOBILE, UNICOM
	 * and TELECOM, and maps anything else to UNKNOWN.
	 */
	public static final int			MOBILE				= 1;
	public static final int			UNKNOWN				= 0;
	public static final int			UNICOM				= 2;
	public static final int			TELECOM				= 3;
	private static final long		serialVersionUID	= -1963593261017915679L;

	public String					mBgUrl;
	public int						mEnjoyCount;
	public String					mMoney;
	public String					mFrezzMoney;
	public List<BindInfo>			mBindList			= new ArrayList<BindInfo>();
	/**
	 * The JSON constructor stores the parsed integer directly, so on that path values outside 0 to
	 * 3 are kept as given.
	 */
	public int						mOptType			= UNKNOWN;
	
	private String mUserRingStatus = "-1";//用户彩铃配置状态,默认是-1，代表未获取到，1-彩铃用户
	private String mUserDiyStatus = "-1";//用户彩铃个性化状态
	
	public AccountInfo() {
	}

	/**
	 * Each field is copied only if its key exists. Money and frezzmoney are not read here, unlike
	 * in parse, so they stay null.
	 */
	public AccountInfo(JSONObject json) {
		if (json.containsKey("id")) {
			mId = json.getString("id");
		}
		
		if (json.containsKey("account")) {
			mAccount = json.getString("account");
		}
		
		if (json.containsKey("nickname")) {
			mNickName = json.getString("nickname");
		}
		
		if (json.containsKey("picurl")) {
			mHeadPicUrl = json.getString("picurl");
		}
		
		if (json.containsKey("acctype")) {
			mAccType = json.getString("acctype");
		}
		
		if (json.containsKey("bgurl")) {
			mBgUrl = json.getString("bgurl");
		}
		
		if (json.containsKey("usertype")) {
			mUserType = json.getString("usertype");
		}

		// Each array element is cast to JSONObject and appended to mBindList in array order, and
		// that order decides which binding the lookups find first.
		if (json.containsKey("bindlist")) {
			JSONArray array = json.getJSONArray("bindlist");
			for (Object item : array) {
				BindInfo _info = new BindInfo((JSONObject) item);
				addBindList(_info);
			}
		}
		
		if (json.containsKey("enjoy")) {
			mEnjoyCount = NumberParser.parseIntOrZero(json.getString("enjoy"));
		}
		
		if (json.containsKey("opttype")) {
			mOptType = NumberParser.parseIntOrZero(json.getString("opttype"));
		}
	}

	/**
	 * Copies only the identity fields; mUserType, the bind list and the counts keep their
	 * defaults.
	 */
	public AccountInfo(BindInfo info) {
		mId = info.mId;
		mAccount = info.mAccount;
		mAccType = info.mAccType;
		mHeadPicUrl = info.mHeadPicUrl;
		mNickName = info.mNickName;
	}

	/**
	 * A null item yields an account whose identity fields are all null.
	 */
	public AccountInfo(AuthorItem item) {
		if (item != null) {
			mId = item.mUserId;
			mNickName = item.mUserName;
			mHeadPicUrl = item.mUserPic;
		}
	}
	
	
	/**
	 * 设置用户彩铃配置状态
	 * @param status
	 * @param isStore 是否保存到数据库中
	 * @return 状态为空时返回false
	 */
	public boolean setUserRingStatus2(String status,boolean isStore){
		DebugLog.error("devtag", "保存用户彩铃状态");
		// Blank input returns false and keeps the old status. Otherwise the trimmed value replaces
		// it in memory before any store; getCaller() may be null when no phone account is present.
		if (TextLayoutUtils.isBlank(status)) {
			return false;
		}else{
			mUserRingStatus = status.trim();
			if (isStore) {
				//数据库中保存
				CacheForEverHelper.discardStringPairAlt(getCaller(), mUserRingStatus);
			}
			return true;
		}
	}
	
	/**
	 * 获取用户彩铃配置状态 1-彩铃用户
	 * @return
	 */
	public boolean isRingUser2(){
		return "1".equals(mUserRingStatus);
	}
	
	public String getRingUser2(){
		return mUserRingStatus;
	}
	
	/**
	 * 设置用户彩铃个性化配置状态，1-个性化彩铃用户 -1-未获取到
	 * @param status
	 * @param isStore 是否保存到数据库中
	 * @return 状态为空时返回false
	 */
	public boolean setUserDIYRingStatus2(String status,boolean isStore, Context context){
		DebugLog.error("devtag", "保存用户个性化彩铃状态");
		// Unlike the ring setter, this one stores through discardStringPair. When context is not
		// null, it also sends the "diy_status_changed" broadcast after every non-blank update,
		// even when the value did not change.
		if (TextLayoutUtils.isBlank(status)) {
			return false;
		}else{
			mUserDiyStatus = status.trim();
			if (isStore) {
				//数据库中保存
				CacheForEverHelper.discardStringPair(getCaller(), mUserDiyStatus);
			}
			
			if (context != null) {
				DebugLog.error("devtag", "保存用户个性化彩铃状态，并发送广播");
				Intent data = new Intent("diy_status_changed");
				context.sendBroadcast(data);
			}
			return true;
		}
	}
	
	public boolean isDiyRingUser2() {
		return "1".equals(mUserDiyStatus);
	}
	
	public String getDiyRingUser2(){
		return mUserDiyStatus;
	}
	
	/**
	 * True while the DIY status equals "-1", its value before any successful set.
	 */
	public boolean isNotGetDiyringStatus() {
		return "-1".equals(mUserDiyStatus);
	}
	
	public boolean isUserRingStatusValid() {
		return !"-1".equals(mUserRingStatus);
	}
	
	@Override
	public String formatNickName() {
		// Uses this account's nickname if it is not null, else the first non-null nickname in
		// mBindList. For example, own null with bindings [null, "abc"] gives "abc"; the result is
		// null if no account has one.
		String r = super.formatNickName();

		if (r == null) {
			List<BindInfo> bs = mBindList;
			for (int i = 0, n = bs.size(); i < n; i++) {
				r = bs.get(i).formatNickName();
				if (r != null) {
					break;
				}
			}
		}

		return r;
	}

	public void setEnjoyCount(String enjoy) {
		// Any parse failure, including null or "12a", sets the count to 0.
		try {
			mEnjoyCount = Integer.parseInt(enjoy);
		} catch (Exception e) {
			mEnjoyCount = 0;
		}
	}

	public void setOptType(String optType) {
		// The comparison ignores case but needs the exact digit, so " 1" with a space becomes
		// UNKNOWN.
		if (optType.equalsIgnoreCase("1")) {
			mOptType = MOBILE;
		} else if (optType.equalsIgnoreCase("2")) {
			mOptType = UNICOM;
		} else if (optType.equalsIgnoreCase("3")) {
			mOptType = TELECOM;
		} else {
			mOptType = UNKNOWN;
		}
	}

	/**
	 * This and the other is…Exist and get…Info methods check this account's own type first, then
	 * scan mBindList in order. The get…Info methods return this itself when this account is of the
	 * wanted type.
	 */
	public boolean isTencentExist() {
		if (isTencent()) {
			return true;
		} else {
			for (BindInfo bi : mBindList) {
				if (bi.isTencent()) {
					return true;
				}
			}

			return false;
		}
	}

	public boolean isPhoneNumExist() {
		if (isPhoneNumber()) {
			return true;
		} else {
			for (BindInfo bi : mBindList) {
				if (bi.isPhoneNumber()) {
					return true;
				}
			}

			return false;
		}
	}

	public BindInfo getTencentInfo() {
		if (isTencent()) {
			return this;
		} else {
			for (BindInfo bi : mBindList) {
				if (bi.isTencent()) {
					return bi;
				}
			}

			return null;
		}
	}

	public boolean isSinaExist() {
		if (isSina()) {
			return true;
		} else {
			for (BindInfo bi : mBindList) {
				if (bi.isSina()) {
					return true;
				}
			}

			return false;
		}
	}
	
	public boolean isQQExist() {
		if (isQQ()) {
			return true;
		} else {
			for (BindInfo bi : mBindList) {
				if (bi.isQQ()) {
					return true;
				}
			}

			return false;
		}
	}

	public BindInfo getSinaInfo() {
		if (isSina()) {
			return this;
		} else {
			for (BindInfo bi : mBindList) {
				if (bi.isSina()) {
					return bi;
				}
			}

			return null;
		}
	}

	/**
	 * 只返回手机号
	 * @return 成功：电话号码；失败：null
	 */
	public String getCaller() {
		// Returns this account's mAccount if it is a phone account, else the mAccount of the first
		// phone binding. For example, a Sina account with bindings [QQ, phone "x"] gives "x".
		String r = null;
		if (isPhoneNumber()) {
			r = mAccount;
		} else {
			List<BindInfo> bs = mBindList;
			for (int i = 0, n = bs.size(); i < n; i++) {
				BindInfo bi = bs.get(i);
				if (bi.isPhoneNumber()) {
					r = bi.mAccount;
					break;
				}
			}
		}

		return r;
	}

	/**
	 * 配合{@link #getCaller()}使用，返回手机号码对应的账户信息
	 * @return 成功：账户信息；失败：null
	 */
	public BindInfo getCallerInfo() {
		// Uses the same search as getCaller, so the mAccount of a non-null result equals
		// getCaller().
		BindInfo r = null;
		if (isPhoneNumber()) {
			r = this;
		} else {
			List<BindInfo> bs = mBindList;
			for (int i = 0, n = bs.size(); i < n; i++) {
				BindInfo bi = bs.get(i);
				if (bi.isPhoneNumber()) {
					r = bi;
					break;
				}
			}
		}

		return r;
	}
	
	public BindInfo getQQInfo() {
		if (isQQ()) {
			return this;
		} else {
			for (BindInfo bi : mBindList) {
				if (bi.isQQ()) {
					return bi;
				}
			}

			return null;
		}
	}

	/**
	 * 获取第一个绑定的手机号码
	 * @return 成功：手机号码的绑定信息；失败：null
	 */
	public BindInfo getBindCallerInfo() {
		// Scans only mBindList and ignores this account's own type. So a phone account with no
		// phone binding yields null here, but not in getCallerInfo.
		BindInfo r = null;
		List<BindInfo> bs = mBindList;
		for (int i = 0, n = bs.size(); i < n; i++) {
			BindInfo bi = bs.get(i);
			if (bi.isPhoneNumber()) {
				r = bi;
				break;
			}
		}

		return r;
	}

	public BindInfo getBindTencentInfo() {
		BindInfo r = null;
		List<BindInfo> bs = mBindList;
		for (int i = 0, n = bs.size(); i < n; i++) {
			BindInfo bi = bs.get(i);
			if (bi.isTencent()) {
				r = bi;
				break;
			}
		}

		return r;
	}

	public BindInfo getBindSinaInfo() {
		BindInfo r = null;
		List<BindInfo> bs = mBindList;
		for (int i = 0, n = bs.size(); i < n; i++) {
			BindInfo bi = bs.get(i);
			if (bi.isSina()) {
				r = bi;
				break;
			}
		}

		return r;
	}

	public String getSinaAccount() {
		// Returns its own mAccount for a Sina account, otherwise the account of the first Sina
		// binding, or null.
		String a;
		if (isSina()) {
			a = mAccount;
		} else {
			BindInfo bi = getBindSinaInfo();
			a = bi != null ? bi.mAccount : null;
		}

		return a;
	}

	public String getTencentAccount() {
		String a;
		if (isTencent()) {
			a = mAccount;
		} else {
			BindInfo bi = getBindTencentInfo();
			a = bi != null ? bi.mAccount : null;
		}

		return a;
	}
	
	public String getQQAccount() {
		String a;
		if (isQQ()) {
			a = mAccount;
		} else {
			BindInfo bi = getBindQQInfo();
			a = bi != null ? bi.mAccount : null;
		}

		return a;
	}

	public BindInfo getBindQQInfo() {
		BindInfo r = null;
		List<BindInfo> bs = mBindList;
		for (int i = 0, n = bs.size(); i < n; i++) {
			BindInfo bi = bs.get(i);
			if (bi.isQQ()) {
				r = bi;
				break;
			}
		}

		return r;
	}

	public String getBgUrl() {
		return mBgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.mBgUrl = bgUrl;
	}

	public List<BindInfo> getBindList() {
		return mBindList;
	}

	public void setBindList(List<BindInfo> bindList) {
		// Replaces the list reference; every lookup iterates over it, so it must not be null.
		this.mBindList = bindList;
	}

	public void addBindList(BindInfo info) {
		mBindList.add(info);
	}

	public static AccountInfo parse(XmlPullParser in, String endTag)	throws IOException, XmlPullParserException {
		// Reads events from the parser's current position until an END_TAG named endTag, compared
		// ignoring case, or until the document end. Unknown tags are skipped.
		AccountInfo r = new AccountInfo();

		int type;
		while ((type = in.getEventType()) != XmlPullParser.END_DOCUMENT) {
			String tag = in.getName();
			if (tag != null) {
				if (type == XmlPullParser.START_TAG) {
					if ("id".equalsIgnoreCase(tag)) {
						r.mId = XmlTextReader.readText(in, tag);
					} else if ("account".equalsIgnoreCase(tag)) {
						r.mAccount = XmlTextReader.readText(in, tag);
					} else if ("nickname".equalsIgnoreCase(tag)) {
						r.mNickName = XmlTextReader.readText(in, tag);
					} else if ("picurl".equalsIgnoreCase(tag)) {
						r.mHeadPicUrl = XmlTextReader.readText(in, tag);
					} else if ("acctype".equalsIgnoreCase(tag)) {
						r.mAccType = XmlTextReader.readText(in, tag);
					} else if ("bgurl".equalsIgnoreCase(tag)) {
						r.mBgUrl = XmlTextReader.readText(in, tag);
					} else if ("bindinfo".equalsIgnoreCase(tag)) {
						// BindInfo.parse consumes the nested element up to its own end tag, and
						// the in.next() below then moves past that tag.
						BindInfo bi = BindInfo.parse(in, tag);
						r.addBindList(bi);
					} else if ("enjoy".equalsIgnoreCase(tag)) {
						r.setEnjoyCount(XmlTextReader.readText(in, tag));
					} else if ("opttype".equalsIgnoreCase(tag)) {
						r.setOptType(XmlTextReader.readText(in, tag));
					} else if ("money".equalsIgnoreCase(tag)) {
						r.mMoney = XmlTextReader.readText(in, tag);
					} else if ("frezzmoney".equalsIgnoreCase(tag)) {
						r.mFrezzMoney = XmlTextReader.readText(in, tag);
					} else if("usertype".equalsIgnoreCase(tag)){
						r.mUserType = XmlTextReader.readText(in, tag);
					}
				} else if (type == XmlPullParser.END_TAG) {
					// Breaking before in.next() leaves the parser on the closing tag, for the
					// caller to advance.
					if (endTag.equalsIgnoreCase(tag)) {
						break;
					}
				}
			}

			in.next();
		}

		return r;
	}
}
