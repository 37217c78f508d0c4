/*
 * Reads the JSON reply of a v5 upload into an UploadScriptResultV5. status, returndesc and
 * returncode come from the nested result object, while addmoney and url are read from the top
 * level. Absent keys leave the matching fields at their defaults.
 */
package com.iflytek.http.protocol.uploadscript;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberParser;

public class UploadScriptV5Parser extends JsonResultParser
{

    @Override
    protected BaseResult parseResult(String json)
    {
        JSONObject objAll = JSONObject.parseObject(json);
        // The reply must contain a result object; otherwise obj is null and the containsKey calls
        // below throw.
        JSONObject obj = objAll.getJSONObject("result");
        UploadScriptResultV5 result = new UploadScriptResultV5();

        if (obj.containsKey("status"))
        {
            result.setStatus(obj.getString("status"));
        }

        if (obj.containsKey("returndesc"))
        {
            result.setReturnDesc(obj.getString("returndesc"));
        }

        if (obj.containsKey("returncode"))
        {
            result.setReturnCode(obj.getString("returncode"));
        }

        if (objAll.containsKey("addmoney"))
        {
            String value = objAll.getString("addmoney");
            result.mAddMoney = NumberParser.parseIntOrZero(value);
        }

        if (objAll.containsKey("url"))
        {
            result.mServerAudioUrl = objAll.getString("url");
        }

        return result;
    }
}
