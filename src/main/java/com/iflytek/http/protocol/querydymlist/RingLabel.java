package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;

/**
 * 铃声标签
 */
public class RingLabel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mId;
	public String mText;

	/**
	 * 显示的文字，没有时为空串
	 */
	public CharSequence formatText() {
		return mText == null ? "" : mText;
	}
}
