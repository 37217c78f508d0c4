/*
 * Turns the JSON reply for a column's ring list into a QueryColumnResResult. Page fields come from
 * the optional "result" object through parsePageResult. Every non-null object in the "wks" array
 * is wrapped in a QueryRingResListResult.RingResItem and appended to data.wks.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryColumnResParser extends JsonResultParser {

    @Override
    protected BaseResult parseResult(String json) {
        JSONObject rootObj = JSONObject.parseObject(json);

        JSONObject headerObj = rootObj.getJSONObject("result");
        QueryColumnResResult data = new QueryColumnResResult();
        if (null != headerObj) {
            parsePageResult(data, headerObj);
        }

        // Without a "wks" array, data.wks is not assigned here. An empty array gives an empty
        // list.
        if (rootObj.containsKey("wks")) {
            JSONArray jsonArray = rootObj.getJSONArray("wks");
            if (null != jsonArray) {
                Iterator<Object> iterator = jsonArray.iterator();
                data.wks = new ArrayList<QueryRingResListResult.RingResItem>();

                while (iterator.hasNext()) {
                    JSONObject obj = (JSONObject) iterator.next();
                    if (obj != null) {
                        QueryRingResListResult.RingResItem item = new QueryRingResListResult.RingResItem(obj);
                        data.wks.add(item);
                    }
                }
            }
        }

        return data;
    }
}
