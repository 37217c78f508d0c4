/*
 * Holds one ranking-list entry built from a JSON object. The constructor copies each known key
 * into a public string field, and turns the "works" array into RingResItem objects.
 * TopResultParser builds one entry per element of "tops", and RankTopResult later reads starttime
 * and endtime to decide which entries are current.
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 排行榜top
 */
public class RankTop implements Serializable {
	private static final long serialVersionUID = 2485987614556693L;
	/**
	 * ID
	 */
	public String id;
	/**
	 * 名称
	 */
	public String name;
	
	/**
	 * 描述
	 */
	public String desc;
	/**
	 * 封面图片
	 */
	public String covimg;
	/**
	 * 详情图片
	 */
	public String detimg;

	/**
	 * 收听次数
	 */
	public String listencount;
	/**
	 * 更新时间
	 */
	public String updatetime;
	/**
	 * 搜索关键字
	 */
	public String shword;
	/**
	 * 搜索次数
	 */
	public String shcount;
	
	public String starttime;
	public String endtime;
	
	
	public ArrayList<QueryRingResListResult.RingResItem> works;
	
	/**
	 * A field is set only when its key is present, so a missing key leaves that field null rather
	 * than an empty string.
	 */
	public RankTop(JSONObject jsonObj){
		if (jsonObj.containsKey("id")) {
			id = jsonObj.getString("id");
		}
		if (jsonObj.containsKey("name")) {
			name = jsonObj.getString("name");
		}
		if (jsonObj.containsKey("desc")) {
			desc = jsonObj.getString("desc");
		}
		if (jsonObj.containsKey("covimg")) {
			covimg = jsonObj.getString("covimg");
		}
		if (jsonObj.containsKey("detimg")) {
			detimg = jsonObj.getString("detimg");
		}
		if (jsonObj.containsKey("listencount")) {
			listencount = jsonObj.getString("listencount");
		}
		if (jsonObj.containsKey("updatetime")) {
			updatetime = jsonObj.getString("updatetime");
		}
		
		// The JSON keys "stime" and "etime" fill starttime and endtime; RankTopResult.updateTime
		// drops any entry where either is blank.
		if (jsonObj.containsKey("stime")) {
			starttime = jsonObj.getString("stime");
		}
		if (jsonObj.containsKey("etime")) {
			endtime = jsonObj.getString("etime");
		}
		if (jsonObj.containsKey("shcount")) {
			shcount = jsonObj.getString("shcount");
		}
		if (jsonObj.containsKey("shword")) {
			shword = jsonObj.getString("shword");
		}
		// 作品列表
		if (jsonObj.containsKey("works")) {
			JSONArray jsonArray = jsonObj.getJSONArray("works");
			// works stays null when the key is absent or holds null, but becomes an empty list for
			// an empty array.
			if (jsonArray != null) {
				works = new ArrayList<QueryRingResListResult.RingResItem>();
				// Each element is cast to JSONObject, so a non-object element such as a number
				// throws ClassCastException here.
				for (JSONObject ringItem : (Iterable<JSONObject>) (Iterable) jsonArray) {
					QueryRingResListResult.RingResItem item = new QueryRingResListResult.RingResItem(ringItem);
					works.add(item);
				}
			}
		}
	}
}
