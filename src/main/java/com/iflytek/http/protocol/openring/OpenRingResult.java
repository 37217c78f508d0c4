/*
 * Holds the open_ring response: the status, return code and description set through BaseResult,
 * plus the user business info read from the userinfo element.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

/**
 * 开通彩铃协议的返回.
 */
public class OpenRingResult extends BaseResult {

	/** 用户开通彩铃的相关信息 */
	private UserBussnessInfo mUserBussnessInfo;
	
	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}

	public void setUserBussnessInfo(UserBussnessInfo userBf) {
		mUserBussnessInfo = userBf;
	}
	
}
