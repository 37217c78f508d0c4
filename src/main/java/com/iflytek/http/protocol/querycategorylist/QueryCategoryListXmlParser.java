package com.iflytek.http.protocol.querycategorylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;

/**
 * 频道列表解析器，频道在"cats"中
 */
public class QueryCategoryListXmlParser extends JsonResultParser {

	@Override
	protected BaseResult parseResult(String json) {
		JSONObject jobject = JSONObject.parseObject(json);
		QueryCategoryListResult result = new QueryCategoryListResult();
		parsePageResult(result, jobject.getJSONObject("result"));
		JSONArray array = jobject.getJSONArray("cats");
		if (array != null) {
			ArrayList<Category> cats = new ArrayList<Category>();
			for (int i = 0; i < array.size(); i++) {
				cats.add(new Category(array.getJSONObject(i)));
			}
			result.addList(cats);
		}
		// 同排行榜：先算总的起止时间，再去掉过期栏目(保留在列表中)
		result.updateTime();
		result.updateList(false);
		return result;
	}
}
