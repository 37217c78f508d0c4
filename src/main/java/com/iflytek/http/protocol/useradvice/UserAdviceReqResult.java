package com.iflytek.http.protocol.useradvice;

import com.iflytek.http.protocol.BaseResult;

/**
 * 用户反馈的结果
 */
public class UserAdviceReqResult extends BaseResult {

	private static final long serialVersionUID = 1L;
}
