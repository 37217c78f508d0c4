/*
 * Holds the identity strings of one linked account, filled from a JSON object or from an XML pull
 * parser. The is… type checks compare mAccType with the four ACCTYPE strings, and AccountInfo uses
 * them to pick the first binding of each kind.
 */
package com.iflytek.http.protocol.querydymlist;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户绑定信息
 * 
 * 
 */
public class BindInfo implements Serializable {
	private static final long	serialVersionUID	= -3095287162387505014L;

	/**
	 * 电话号码
	 *
	 * */
	public static final String	ACCTYPE_PHONE		= "1";
	/**
	 * 腾讯微博
	 *
	 * */
	public static final String	ACCTYPE_TENCENTWEIBO= "2";
	/**
	 * 新浪微博
	 *
	 * */
	public static final String	ACCTYPE_SINAWEIBO	= "3";
	/**
	 * QQ
	 *
	 * */
	public static final String	ACCTYPE_QQ			= "4";
	
	public String				mAccount;
	public String				mNickName;
	public String				mId;
	public String				mHeadPicUrl;
	public String				mAccType;
	public String				mUserType;
	
	/**
	 * 
	 * @return 是否是度加帐号
	 */
	public boolean isDuJiaAccount(){
		// True only when mUserType is exactly "1"; null or any other value gives false.
		return  "1".equals(mUserType)?true:false;
	}

	/**
	 * Missing keys leave the matching field null.
	 */
	public BindInfo(JSONObject json) {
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
		
		if (json.containsKey("usertype")) {
			mUserType = json.getString("usertype");
		}
	}

	public BindInfo() {
	}

	/**
	 * Returns the raw nickname, which may be null; AccountInfo overrides it to fall back to its
	 * bound accounts.
	 */
	public String formatNickName() {
		return mNickName;
	}

	public boolean isTencent() {
		return ACCTYPE_TENCENTWEIBO.equals(mAccType);
	}

	public boolean isSina() {
		return ACCTYPE_SINAWEIBO.equals(mAccType);
	}

	public boolean isPhoneNumber() {
		return ACCTYPE_PHONE.equals(mAccType);
	}
	public boolean isQQ() {
		return ACCTYPE_QQ.equals(mAccType);
	}

	public static BindInfo parse(XmlPullParser in, String endTag) throws IOException, XmlPullParserException {
		// Same loop as AccountInfo.parse: it starts at the current event, fills the known tags and
		// ignores the others. It stops at document end, or on the END_TAG matching endTag without
		// advancing past it.
		BindInfo r = new BindInfo();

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
					} else if("usertype".equalsIgnoreCase(tag)){
						r.mUserType = XmlTextReader.readText(in, tag);
					}
				} else if (type == XmlPullParser.END_TAG) {
					if (endTag.equalsIgnoreCase(tag)) break;
				}
			}

			in.next();
		}

		return r;
	}

}
