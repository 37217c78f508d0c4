package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.BaseResult;

/**
 * 保存作品的结果
 */
public class SaveWorkResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mWorkNo;
	public String mShareUrl;
}
