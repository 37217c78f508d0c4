/*
 * Turns a column-list JSON response into a QueryColumnListResult. The "result" object, when
 * present, fills the page fields through parsePageResult. Each non-null object in the "cols" array
 * becomes a Column in data.cols.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryColumnListParser extends JsonResultParser {

    @Override
    protected BaseResult parseResult(String json) {
        JSONObject rootObj = JSONObject.parseObject(json);

        JSONObject headerObj = rootObj.getJSONObject("result");
        QueryColumnListResult data = new QueryColumnListResult();
        if (null != headerObj) {
            parsePageResult(data, headerObj);
        }

        // When "cols" is absent or null, data.cols stays null, and size() and isEmpty() treat that
        // as zero and empty.
        if (rootObj.containsKey("cols")) {
            JSONArray jsonArray = rootObj.getJSONArray("cols");
            if (null != jsonArray) {
                Iterator<Object> iterator = jsonArray.iterator();
                data.cols = new ArrayList<Column>();

                while (iterator.hasNext()) {
                    JSONObject obj = (JSONObject) iterator.next();
                    if (obj != null) {
                        Column column = new Column(obj);

                        data.cols.add(column);
                    }
                }
                // With false, this call only checks the time windows and removes no column.
                data.updateDataList(false);
            }
        }

        return data;
    }

}
