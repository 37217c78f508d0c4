/*
 * Collects keyword strings from a paged response, on top of the paging state kept by
 * BasePageResult.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

public class QueryKeywordsResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    private List<String> mWordList = new ArrayList<String>();
    
    /**
     * Null and whitespace-only words are dropped; kept words are stored untrimmed.
     */
    public void addWord(String keyWord){
        if(keyWord != null && !"".equals(keyWord.trim())){
            mWordList.add(keyWord);
        }
    }

    public boolean isEmpty(){
        return mWordList.isEmpty();
    }
    
    public int size(){
        return mWordList.size();
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this result.
     */
    public List<String> getList(){
        return mWordList;
    }
}
