/*
 * Pairs a user's UserInfo with the RingBussnessInfo for the same account and exposes both through
 * one serializable object. The read accessors delegate to whichever part holds the value and
 * return false or null when that part is missing. setCaller and setDefRingInfo create the UserInfo
 * on demand instead. writeXML and parse mirror each other, and both need the user part to come
 * before the business part in the stream.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UserBussnessInfo implements Serializable {
	private UserInfo mUserInfo;
	
	private RingBussnessInfo mBussnessInfo;

	public void setUserInfo(UserInfo value){
		mUserInfo = value;
	}

	public UserInfo getUserInfo(){
		return mUserInfo;
	}

	public void setBussnessInfo(RingBussnessInfo value){
		mBussnessInfo = value;
	}

	public RingBussnessInfo getBussnessInfo(){
		return mBussnessInfo;
	}
	
	/**
	 * Both wrapper elements are always written, and each is empty when its part is null. This
	 * keeps userinfo ahead of ringbussnessinfo, the order parse reads them in.
	 */
	public void writeXML(XmlSerializer out) throws IOException{
		out.startTag("", "userinfo");
		if(mUserInfo != null){
			mUserInfo.writeXML(out);
		}
		out.endTag("", "userinfo");
		
		out.startTag("", "ringbussnessinfo");
		if(mBussnessInfo != null){
			mBussnessInfo.writeXML(out);
		}
		out.endTag("", "ringbussnessinfo");
	}
	
	/**
	 * UserInfo.parseUserInfo reads until </userinfo> and returns with the parser still on that end
	 * tag, and RingBussnessInfo.parse continues from there. If ringbussnessinfo came first in the
	 * stream, parseUserInfo would scan past it to </userinfo>, and those tags would not reach
	 * RingBussnessInfo.parse.
	 */
	public static final UserBussnessInfo parse(XmlPullParser parser) throws IOException, XmlPullParserException{
		UserBussnessInfo info = new UserBussnessInfo();
		
		info.setUserInfo(UserInfo.parseUserInfo(parser));
		info.setBussnessInfo(RingBussnessInfo.parse(parser, null));
		
		return info;
	}
	
	
	/**
	 * True for DIY status "1" (paid) or "0" (free). With no UserInfo, this check and the two below
	 * all return false.
	 */
	public boolean isDiyRingtoneUser(){
		return (mUserInfo != null) ? mUserInfo.isDiyRingtoneUser() : false;
	}
	
	public boolean isPayDiyRingtoneUser(){
		return (mUserInfo != null) ? mUserInfo.isPayDiyRingtoneUser() : false;
	}
	
	public boolean isFreeDiyRingtoneUser(){
		return (mUserInfo != null) ? mUserInfo.isFreeDiyRingtoneUser() : false;
	}
	
	public boolean isRingtoneUser(){
		return (mUserInfo != null) ? mUserInfo.isRingtoneUser() : false;
	}

	
	/**
	 * Creates an empty UserInfo on first use, so the caller can be stored before any user data has
	 * been parsed.
	 */
	public void setCaller(String value){
		if(mUserInfo == null){
			mUserInfo = new UserInfo();
		}
		mUserInfo.setCaller(value);
	}
	
	public String getCaller(){
		return (mUserInfo != null) ? mUserInfo.getCaller() : null;
	}
	
	
	public String getUserIconUrl(){
		return (mUserInfo != null) ? mUserInfo.getIconUrl() : null;
	}
	
	public String getNickName(){
		return (mUserInfo != null) ? mUserInfo.getNickName() : null;
	}
	
	/**
	 * Like setCaller, this creates the UserInfo if needed and replaces its default ring object as
	 * a whole.
	 */
	public void setDefRingInfo( QueryDefRingResult.DefaultRingInfo value){
		if(mUserInfo == null){
			mUserInfo = new UserInfo();
		}
		mUserInfo.setDefRingInfo(value);
	}
	
	public QueryDefRingResult.DefaultRingInfo getDefRingInfo(){
		 return (mUserInfo != null) ? mUserInfo.getDefRingInfo() : null;
	}
	
	public BussnessPermission getPermission(){
		return (mBussnessInfo != null) ? mBussnessInfo.getPermission() : null;
	}
	
	public String getOpenRingtoneType(){
		return (mBussnessInfo != null) ? mBussnessInfo.getOpenRingtoneType() : null;
	}
	
	public String getOpenRingtoneTypeDesc(){
		return (mBussnessInfo != null) ? mBussnessInfo.getOpenRingTypeDesc() : null;
	}	
	
	public String getOpenDiyRingFeeInfo(){
		return (mBussnessInfo != null) ? mBussnessInfo.getOpenDiyRingFeeInfo() : null;
	}
	
	public String getOpenRingtoneFeeInfo(){
		return (mBussnessInfo != null) ? mBussnessInfo.getOpenRingFeeInfo() : null;
	}
	
	public String getOpenRingtonePrompt(){
		return (mBussnessInfo != null) ? mBussnessInfo.getOpenRingPrompt() : null;
	}
	
	public String getOpenDiyRingPrompt(){
		return (mBussnessInfo != null) ? mBussnessInfo.getOpenDiyRingPrompt() : null;
	}
	
	/**
	 * Reported as not settable when there is no business part.
	 */
	public boolean isRingtoneEnable(){
		return (mBussnessInfo != null) ? mBussnessInfo.isRingSetable() : false;
	}
	
	public boolean isCanOpenDiyRing(){
		return (mBussnessInfo != null) ? mBussnessInfo.isCanOpenDiyRing() : false;
	}
	
	public String getRingStatus(){
		return (mUserInfo != null) ? mUserInfo.getRingStatus() : null;
	}
	
	public String getDiyRingStatus(){
		return (mUserInfo != null) ? mUserInfo.getDiyRingStatus() : null;
	}

	public String getDiyFee() {
		return (mBussnessInfo != null) ? mBussnessInfo.getDiyFee() : null;
	}
	
	/**
	 * Uses && rather than the ternary form, with the same result: false when the business part is
	 * missing.
	 */
	public boolean isSupportFreeFlowFee(){
		return (mBussnessInfo != null) && mBussnessInfo.isSupportFreeFlowFee();
	}
	
	public String getFreeFlowFee(){
		return (mBussnessInfo != null) ? mBussnessInfo.getFreeFlowFee() : null;
	}
}
