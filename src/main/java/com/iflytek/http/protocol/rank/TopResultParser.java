/*
 * Turns a JSON reply into a RankTopResult, reading base fields from "result" and building one
 * RankTop per non-null element of "tops".
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 排行榜top解析器
 */
public class TopResultParser extends JsonResultParser {

	@Override
	protected BaseResult parseResult(String json) {
		JSONObject jobject = JSONObject.parseObject(json);
		JSONObject rstJobject = jobject.getJSONObject("result");
		RankTopResult topResult = new RankTopResult();
		parseBaseResult(topResult, rstJobject);
		if (jobject.containsKey("tops")) {
			JSONArray topsArray = jobject.getJSONArray("tops");
			if (topsArray != null) {
				Iterator<Object> iterator = topsArray.iterator();
				topResult.tops = new ArrayList<RankTop>();
				while (iterator.hasNext()) {
					JSONObject jsonObj = (JSONObject) iterator.next();
					if (jsonObj != null) {
						RankTop topItem = new RankTop(jsonObj);
						topResult.tops.add(topItem);
					}

				}

			}
		}
		// updateTime must run first, because updateList checks the window it sets. Passing false
		// keeps expired entries but still re-saves the cache when any are found. If "tops" is
		// absent, tops stays null and the window resets to "0".
		topResult.updateTime();
		topResult.updateList(false);
		return topResult;
	}

}
