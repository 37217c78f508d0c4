package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 首页资源中的活动信息
 */
public class ActivityItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mId;
	public String mName;
	public String mLinkUrl;

	public ActivityItem(JSONObject json) {
		mId = json.getString("id");
		mName = json.getString("name");
		mLinkUrl = json.getString("linkurl");
	}
}
