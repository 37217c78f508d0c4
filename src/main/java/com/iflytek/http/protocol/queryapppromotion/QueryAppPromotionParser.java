package com.iflytek.http.protocol.queryapppromotion;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;

/**
 * 应用推荐解析器：列表推荐在"lproms"，翻框推荐在"gproms"
 */
public class QueryAppPromotionParser extends JsonResultParser {

	@Override
	protected BaseResult parseResult(String json) {
		JSONObject jobject = JSONObject.parseObject(json);
		QueryAppPromotionResult result = new QueryAppPromotionResult();
		parsePageResult(result, jobject.getJSONObject("result"));
		result.addListProms(parseProms(jobject.getJSONArray("lproms")));
		result.addGridProms(parseProms(jobject.getJSONArray("gproms")));
		return result;
	}

	private static ArrayList<AppPromotion> parseProms(JSONArray array) {
		if (array == null) {
			return null;
		}
		ArrayList<AppPromotion> proms = new ArrayList<AppPromotion>();
		for (int i = 0; i < array.size(); i++) {
			proms.add(new AppPromotion(array.getJSONObject(i)));
		}
		return proms;
	}
}
