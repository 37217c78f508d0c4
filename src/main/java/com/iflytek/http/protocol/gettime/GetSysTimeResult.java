package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;

/**
 * 服务器时间
 */
public class GetSysTimeResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private String mSysTime;

	public String getSysTime() {
		return mSysTime;
	}

	public void setSysTime(String sysTime) {
		mSysTime = sysTime;
	}
}
