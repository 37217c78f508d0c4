/*
 * Parses JSON replies whose status fields sit in a "result" object and whose addmoney sits at the
 * top level, reusing the XmlResultParser entry points so callers can hold either parser. parse
 * decodes the bytes as UTF-8 and returns null when decoding or parsing throws, for example when
 * the text is not JSON or has no "result" object. parsePageResult and parseBaseResult fill an
 * existing result from a given object, leaving fields whose keys are absent at their current
 * values.
 */
package com.iflytek.http.protocol;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberParser;

import java.io.ByteArrayOutputStream;

/**
 * JSON格式返回结果的解析器
 */
public class JsonResultParser extends XmlResultParser {
    @Override
    public BaseResult parse(ByteArrayOutputStream os) {
        String text = null;
        BaseResult result = null;
        try {
            text = os.toString("utf-8");
            result = parseResult(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads only status, returndesc and returncode from the result object and addmoney from the
     * top level, so missing keys leave the defaults of null strings and mAddMoney 0.
     */
    protected BaseResult parseResult(String data) {

        JSONObject jsonResult = JSONObject.parseObject(data);

        JSONObject resultObject = jsonResult.getJSONObject("result");

        BaseResult result = new BaseResult();

        if (resultObject.containsKey("status")) {
            result.setStatus(resultObject.getString("status"));
        }

        if (resultObject.containsKey("returndesc")) {
            result.setReturnDesc(resultObject.getString("returndesc"));
        }

        if (resultObject.containsKey("returncode")) {
            result.setReturnCode(resultObject.getString("returncode"));
        }

        if (jsonResult.containsKey("addmoney")) {
            result.mAddMoney = NumberParser.parseIntOrZero(jsonResult.getString("addmoney"));
        }
        return result;
    }

    /**
     * Numeric paging values are read as strings and then converted, so a value sent as a number or
     * as quoted text is handled the same way; total stays -1 unless its key is present.
     */
    protected void parsePageResult(BasePageResult result, JSONObject resultObject) {

        if (resultObject.containsKey("status")) {
            result.setStatus(resultObject.getString("status"));
        }

        if (resultObject.containsKey("returndesc")) {
            result.setReturnDesc(resultObject.getString("returndesc"));
        }

        if (resultObject.containsKey("returncode")) {
            result.setReturnCode(resultObject.getString("returncode"));
        }

        if (resultObject.containsKey("pgid")) {
            result.setPageId(resultObject.getString("pgid"));
        }

        if (resultObject.containsKey("pcount")) {
            result.setPageCount(NumberParser.parseIntOrZero(resultObject.getString("pcount")));
        }

        if (resultObject.containsKey("total")) {
            result.setTotal(NumberParser.parseIntOrZero(resultObject.getString("total")));
        }

        if (resultObject.containsKey("pgsize")) {
            result.setPageSize(NumberParser.parseIntOrZero(resultObject.getString("pgsize")));
        }

        if (resultObject.containsKey("page")) {
            result.setPageIndex(NumberParser.parseIntOrZero(resultObject.getString("page")));
        }

        if (resultObject.containsKey("hasmore")) {
            result.setHasMore(resultObject.getString("hasmore"));
        }
    }

    protected void parseBaseResult(BaseResult result, JSONObject resultObject) {

        if (resultObject.containsKey("status")) {
            result.setStatus(resultObject.getString("status"));
        }

        if (resultObject.containsKey("returndesc")) {
            result.setReturnDesc(resultObject.getString("returndesc"));
        }

        if (resultObject.containsKey("returncode")) {
            result.setReturnCode(resultObject.getString("returncode"));
        }
    }
}
