package com.iflytek.push;

import java.io.Serializable;

/**
 * Push account ids, cached and sent as puid and pcnid in request bodies.
 */
public class BaiduUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mBaiduUserID;
	public String mBaiduChannelID;
}
