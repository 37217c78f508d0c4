package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 客户端配置解析器，"cfgs"中每项{key,val}交给QueryConfigsResult.parser
 */
public class QueryConfigsParser extends JsonResultParser {

	@Override
	protected BaseResult parseResult(String json) {
		JSONObject jobject = JSONObject.parseObject(json);
		QueryConfigsResult result = new QueryConfigsResult();
		parsePageResult(result, jobject.getJSONObject("result"));
		JSONArray array = jobject.getJSONArray("cfgs");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				result.parser(array.getJSONObject(i));
			}
		}
		return result;
	}
}
