package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.http.protocol.BaseResult;

/**
 * 号码的彩铃、DIY彩铃业务状态(v5)
 */
public class QueryUserRingStatusResultV5 extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mCRingStatus;
	public String mCRingDital;
	public String mDiyRingStatus;
	public String mDiyRingDital;
}
