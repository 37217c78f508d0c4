/*
 * Parses the save-work JSON reply into a SaveWorkResult. status, returndesc and returncode are
 * read from the nested "result" object, while coin, wkno and shrurl are read from the top level.
 * Each key is copied only if present, so absent ones keep the result's defaults.
 */
package com.iflytek.http.protocol.savework;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberParser;

public class SaveWorkResponseParser extends JsonResultParser
{

    @Override
	protected BaseResult parseResult(String in) {
	    JSONObject jsObj = JSONObject.parseObject(in);	    
        JSONObject jsResult = jsObj.getJSONObject("result");
        
        SaveWorkResult result = new SaveWorkResult();
        
        // jsResult is null when the reply has no "result" object, and this call then throws.
        if (jsResult.containsKey("status"))
        {        	
        	result.setStatus(jsResult.getString("status"));
        }
        
        if (jsResult.containsKey("returndesc"))
        {        	
        	result.setReturnDesc(jsResult.getString("returndesc"));
        }
        
        if (jsResult.containsKey("returncode"))
        {        	
        	result.setReturnCode(jsResult.getString("returncode"));
        }
        
       
        if (jsObj.containsKey("coin"))
        {
        	String coin = jsObj.getString("coin");
        	result.mAddMoney = NumberParser.parseIntOrZero(coin);
        }
        
        if(jsObj.containsKey("wkno"))
        {
        	 result.mWorkNo = jsObj.getString("wkno");
        }
        if(jsObj.containsKey("shrurl"))
        {
        	 result.mShareUrl = jsObj.getString("shrurl");
        }
        
        return result;
        
	}

}
