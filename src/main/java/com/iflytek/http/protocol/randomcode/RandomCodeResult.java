package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResult;

/**
 * 获取验证码的结果
 */
public class RandomCodeResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private String mImage;

	public void setImage(String image) {
		mImage = image;
	}
}
