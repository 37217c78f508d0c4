package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.login.LoginResult;

/**
 * 修改用户信息的结果
 */
public class ModifyUserInfoResult extends LoginResult {

	private static final long serialVersionUID = 1L;

	private UserInfo mUserInfo;

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}
}
