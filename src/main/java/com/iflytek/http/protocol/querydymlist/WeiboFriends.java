package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表(手机联系人等)，可整体存入缓存
 */
public class WeiboFriends implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<WeiboFriend> mFdsList = new ArrayList<WeiboFriend>();
	/** 账号类型，"1"为手机号 */
	private String mAccType;

	public void addFriends(WeiboFriend friend) {
		mFdsList.add(friend);
	}

	public boolean hasFdsList() {
		return !mFdsList.isEmpty();
	}

	public void setAccType(String accType) {
		mAccType = accType;
	}

	public static class WeiboFriend implements Serializable {

		private static final long serialVersionUID = 1L;

		private String mAccount;
		private String mNickName;

		public void setAccount(String account) {
			mAccount = account;
		}

		public void setNickName(String nickName) {
			mNickName = nickName;
		}
	}
}
