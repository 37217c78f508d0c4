/*
 * Turns a JSON reply into a QueryUserRingStatusResultV5. Status, return code and description come
 * from the nested result object, addmoney is read from the root, and the four ring fields come
 * from the optional data object. A key that is absent leaves its field at the default.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberParser;

public class QueryUserRingStatusParser extends JsonResultParser{

	@Override
	protected BaseResult parseResult(String json) {
		 
		JSONObject root = JSONObject.parseObject(json);
		JSONObject result = root.getJSONObject("result");
		
		QueryUserRingStatusResultV5 r = new QueryUserRingStatusResultV5();
		if(result.containsKey("status")){
			r.setStatus(result.getString("status"));
		}
		 
		if(result.containsKey("returndesc")){
			r.setReturnDesc(result.getString("returndesc"));
		}
		 
		if(result.containsKey("returncode")){
			r.setReturnCode(result.getString("returncode"));
		}
		
		// addmoney sits at the root rather than inside result, and NumberParser.parseIntOrZero
		// turns its text into an int.
		if(root.containsKey("addmoney")){
			r.mAddMoney = NumberParser.parseIntOrZero(root.getString("addmoney"));
		}
		
		JSONObject data = root.getJSONObject("data");
		// When there is no data object, all four ring fields are skipped without error.
		if(data != null){
			if(data.containsKey("ringstatus")){
				r.mCRingStatus = data.getString("ringstatus");
			}
			
			if(data.containsKey("ringdetail")){
				r.mCRingDital = data.getString("ringdetail");
			}
			
			if(data.containsKey("diyringstatus")){
				r.mDiyRingStatus = data.getString("diyringstatus");
			}
			
			if(data.containsKey("diyringdetail")){
				r.mDiyRingDital = data.getString("diyringdetail");
			}
		}
		
		return r; 
	}

}
