/*
 * Turns the JSON body of the suggestion reply into a QuerySearchMatchWordResult. Status,
 * description and code come from the nested "result" object, while the echoed word and the "keys"
 * array come from the top level. Each non-null array entry becomes a SearchKey built against that
 * echoed word. Its display name goes into a second list, so mTipWordsList and mKeyWordList keep
 * the same order and length.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public class QuerySearchMatchWordResultParser extends JsonResultParser
{
    @Override
    protected BaseResult parseResult(String content)
    {
        JSONObject obj = JSONObject.parseObject(content);

        JSONObject result = obj.getJSONObject("result");

        QuerySearchMatchWordResult searchResult = new QuerySearchMatchWordResult();

        if (result.containsKey("status"))
        {
            searchResult.setStatus(result.getString("status"));
        }

        if (result.containsKey("returndesc"))
        {
            searchResult.setReturnDesc(result.getString("returndesc"));
        }

        if (result.containsKey("returncode"))
        {
            searchResult.setReturnCode(result.getString("returncode"));
        }

        // The word must be read before the keys loop, because each SearchKey uses it to decide
        // whether singer or song goes first in its display name.
        if (obj.containsKey("word"))
        {
            searchResult.mKeyWord = obj.getString("word");
        }

        if (obj.containsKey("keys"))
        {
            JSONArray array = obj.getJSONArray("keys");

            if (array != null)
            {
                // The raw-type cast lets the for-each loop take each element as a JSONObject in
                // place, without building a new list.
                for (JSONObject item : (Iterable<JSONObject>) (Iterable) array)
                {
                    if (item != null)
                    {
                        SearchKey key = new SearchKey(searchResult.mKeyWord, item);

                        searchResult.mTipWordsList.add(key);
                        searchResult.mKeyWordList.add(key.mFmtedName);
                    }
                }
            }
        }

        return searchResult;
    }
}
