/*
 * Parses a JSON reply into a DefColorRingResult: status, returncode and returndesc come from the
 * nested "result" object, while addmoney and resitem come from the top level. Each field is set
 * only when its key is present, so absent keys leave the result's defaults.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.utility.NumberParser;

/**
 * 查询当前彩铃默认铃音列表服务
 * 
 * 
 */
public class DefColorRingResultParser extends JsonResultParser {

	@Override
	protected BaseResult parseResult(String data) {

		JSONObject json = JSONObject.parseObject(data);

		JSONObject result = json.getJSONObject("result");
		DefColorRingResult resp = new DefColorRingResult();

		// 解析默认彩铃
		if (result.containsKey("status")) {
			resp.setStatus(result.getString("status"));
		}
		if (result.containsKey("returndesc")) {
			resp.setReturnDesc(result.getString("returndesc"));
		}
		if (result.containsKey("returncode")) {
			resp.setReturnCode(result.getString("returncode"));
		}
		if (json.containsKey("addmoney")) {
			resp.mAddMoney = NumberParser.parseIntOrZero(json.getString("addmoney"));
		}
		// 铃声信息
		if (json.containsKey("resitem")) {
			// The mapping of the ring item's fields is done by the JSON constructor of
			// QueryRingResListResult.RingResItem, not here.
			JSONObject jsonitem = json.getJSONObject("resitem");
			resp.mDefColorRingItem = new QueryRingResListResult.RingResItem(jsonitem);
		}

		return resp;
	}
}
