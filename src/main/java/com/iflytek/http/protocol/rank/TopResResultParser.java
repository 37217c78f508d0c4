/*
 * Turns a JSON reply into a RankTopResResult. Paging fields come from the "result" object through
 * parsePageResult, and each non-null element of the top-level "wks" array becomes a RingResItem.
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 排行榜资源解析器
 */
public class TopResResultParser extends JsonResultParser {

	@Override
	protected BaseResult parseResult(String json) {
		JSONObject jobject = JSONObject.parseObject(json);
		JSONObject rstJobject = jobject.getJSONObject("result");
		RankTopResResult topResResult = new RankTopResResult();
		parsePageResult(topResResult, rstJobject);
		// When "wks" is absent or null, mResItems keeps the empty list it was created with, so
		// isEmpty returns true.
		if (jobject.containsKey("wks") && jobject.getJSONArray("wks") != null) {
			JSONArray wksArray = jobject.getJSONArray("wks");
			Iterator<Object> iterator = wksArray.iterator();
			topResResult.mResItems = new ArrayList<QueryRingResListResult.RingResItem>();
			while (iterator.hasNext()) {
				// Elements are cast to JSONObject, so a non-object element throws
				// ClassCastException.
				JSONObject jsonObj = (JSONObject) iterator.next();
				if (jsonObj != null) {
					QueryRingResListResult.RingResItem resItem = new QueryRingResListResult.RingResItem(jsonObj);
					topResResult.mResItems.add(resItem);
				}
			}
		}
		return topResResult;
	}

}
