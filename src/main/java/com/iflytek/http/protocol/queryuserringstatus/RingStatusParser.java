/*
 * Turns the JSON response into a QueryUserRingStatusResult. The base fields come from the "result"
 * object through parseBaseResult. The four status and detail strings come from the optional "data"
 * object.
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public class RingStatusParser extends JsonResultParser {

    @Override
    protected BaseResult parseResult(String jsonData) {
        JSONObject rootObject = JSONObject.parseObject(jsonData);

        JSONObject resultObject = rootObject.getJSONObject("result");
        QueryUserRingStatusResult result = new QueryUserRingStatusResult();
        parseBaseResult(result, resultObject);

        // Each key is checked separately, so a missing "data" object or key leaves that field
        // null; the status getters then report "-1".
        if (rootObject.containsKey("data")) {
            // 具体数据
            JSONObject dataObject = rootObject.getJSONObject("data");
            if (dataObject != null) {
                if (dataObject.containsKey("diyringdetail")) {
                    // Stored in mDiyDeatil, spelled as the field is declared.
                    result.mDiyDeatil = dataObject.getString("diyringdetail");
                }

                if (dataObject.containsKey("diyringstatus")) {
                    result.mDiyStatus = dataObject.getString("diyringstatus");
                }

                if (dataObject.containsKey("ringdetail")) {
                    result.mRingDetail = dataObject.getString("ringdetail");
                }

                if (dataObject.containsKey("ringstatus")) {
                    result.mRingStatus = dataObject.getString("ringstatus");
                }
            }
        }

        return result;
    }

}
