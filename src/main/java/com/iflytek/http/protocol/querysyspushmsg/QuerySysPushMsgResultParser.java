/*
 * Turns a JSON reply into a QuerySysPushMsgResult. Status and paging fields are read from the
 * nested "result" object. The message list is read from the top-level "syspushmsgs" array, not
 * from inside "result". Each array element becomes one wrapper, appended in array order.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberParser;

public class QuerySysPushMsgResultParser extends JsonResultParser {

	@Override
	protected BaseResult parseResult(String resultStr) {
		JSONObject json = JSONObject.parseObject(resultStr);
		// Every header field below is looked up in this object, so the reply must carry a "result"
		// object.
		JSONObject result = json.getJSONObject("result");

		QuerySysPushMsgResult resultObj = new QuerySysPushMsgResult();

		if (result.containsKey("status")) {
			resultObj.setStatus(result.getString("status"));
		}

		if (result.containsKey("returndesc")) {
			resultObj.setReturnDesc(result.getString("returndesc"));
		}

		if (result.containsKey("returncode")) {
			resultObj.setReturnCode(result.getString("returncode"));
		}

		if (result.containsKey("pgid")) {
			resultObj.setPageId(result.getString("pgid"));
		}

		// Counts and page numbers arrive as strings and are converted through
		// NumberParser.parseIntOrZero. The setters receive ints, while hasmore stays a string.
		if (result.containsKey("pcount")) {
			resultObj.setPageCount(NumberParser.parseIntOrZero(result
					.getString("pcount")));
		}

		if (result.containsKey("total")) {
			resultObj.setTotal(NumberParser.parseIntOrZero(result
					.getString("total")));
		}

		if (result.containsKey("pgsize")) {
			resultObj.setPageSize(NumberParser.parseIntOrZero(result
					.getString("pgsize")));
		}

		if (result.containsKey("page")) {
			resultObj.setPageIndex(NumberParser.parseIntOrZero(result
					.getString("page")));
		}

		if (result.containsKey("hasmore")) {
			resultObj.setHasMore(result.getString("hasmore"));
		}

		// A missing or null array leaves the result with an empty message list.
		if (json.containsKey("syspushmsgs")) {
			JSONArray syspushmsgs = json.getJSONArray("syspushmsgs");
			if (syspushmsgs != null) {
				// The double cast only satisfies generics. Every element must really be a JSON
				// object, or the assignment to msgJson fails at run time.
				for (JSONObject msgJson : (Iterable<JSONObject>) (Iterable) syspushmsgs) {
					QuerySysPushMsgResult.BaiduSystemPushMessageWrapper message = new QuerySysPushMsgResult.BaiduSystemPushMessageWrapper(
							msgJson);
					resultObj.addMessage(message);
				}
			}
		}

		return resultObj;
	}

}
