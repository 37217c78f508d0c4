package com.iflytek.http.protocol.revbs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 换背景列表解析器，列表在"revbs"中
 */
public class RevbResultParser extends JsonResultParser {

	@Override
	protected BaseResult parseResult(String json) {
		JSONObject jobject = JSONObject.parseObject(json);
		QueryRevbsResult result = new QueryRevbsResult();
		parsePageResult(result, jobject.getJSONObject("result"));
		JSONArray array = jobject.getJSONArray("revbs");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				result.mList.add(new RevbItem(array.getJSONObject(i)));
			}
		}
		return result;
	}
}
