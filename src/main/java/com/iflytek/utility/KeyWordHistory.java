/*
 * Keeps a single, lazily created history of search keywords, most recent first, capped at
 * MAX_HISTORY_SIZE. addKeyWord loads the stored history when the in-memory list is empty, moves or
 * inserts the keyword at the front, saves a copy through CacheForEverHelper and submits
 * mKeyListGenerator, a KeyWordSortTask bound to this instance. getKeywordHistoryListV2 copies
 * mTotalList under mLock. postInit(result) keeps a query result before submitting the same task.
 * Listeners kept in a HashSet receive the list passed to notifyListeners.
 */
package com.iflytek.utility;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class KeyWordHistory implements Serializable{
    public static final int MAX_HISTORY_SIZE = 100;

    private static final long serialVersionUID = 1L;

    QueryKeywordsResult mKeyResult;
    
    ArrayList<String> mKeyWordList =  new ArrayList<String>();
    
    ArrayList<String> mTotalList;

    /**
     * Guards mKeyWordList and mTotalList in addKeyWord and getKeywordHistoryListV2.
     */
    Object mLock = new Object();

    private static KeyWordHistory mInstance;
    
    private Set<KeywordListener> mListenerSet = new HashSet<KeywordListener>();
    
    private KeyWordHistory(){
        
    }
    
    private Runnable mKeyListGenerator = new KeyWordSortTask(this);
    
    /**
     * Created on the first call; later calls return the same object.
     */
    public static KeyWordHistory getInstance(){
        if(mInstance == null){
            mInstance = new KeyWordHistory();
        }
        return mInstance;
    }
    
    public void postInit(){
        CacheForEverHelper.submit(mKeyListGenerator);
    }
    
    public void postInit(QueryKeywordsResult result){
        mKeyResult = result;
        CacheForEverHelper.submit(mKeyListGenerator);
    }

    /**
     * 添加关键词到历史记录（最多保存100条）.
     * @param keyWord 关键词. 
     */
    public void addKeyWord(String keyWord){
        synchronized (mLock) {
            if(keyWord != null){
            // The stored history is read in first, as the sort task does, so saving below keeps it.
            loadStoredHistory();
            // An index of 0 means the keyword is already first, so nothing is saved and no task is
            // submitted.
            int index = findKeyWord(keyWord);
            if(index != 0){//是否为首个元素
                if(index > 0){//是否在历史列表中，不在则直接添加
                    // An existing entry is removed so that it is inserted again at the front,
                    // which leaves no duplicates.
                    keyWord = mKeyWordList.remove(index);
                }else{
                    int size = mKeyWordList.size();
                    // A new keyword arriving when the list holds 100 entries drops the oldest, so
                    // the list goes from 100 to 99 and back to 100.
                    if(size >= MAX_HISTORY_SIZE){
                        mKeyWordList.remove(size - 1);
                    }
                }
                mKeyWordList.add(0, keyWord);
                // A new list is passed so the saved list is separate from mKeyWordList.
                CacheForEverHelper.saveKeywordsHistory(new ArrayList<String>(mKeyWordList));
                postInit();
            }
        }
        }
    }

    /**
     * Reads the stored history into the empty in-memory list; entries already in memory win.
     * Callers hold mLock.
     */
    void loadStoredHistory() {
        if (mKeyWordList.isEmpty()) {
            List<String> stored = CacheForEverHelper.loadKeywordsHistory();
            if (stored != null) {
                mKeyWordList.addAll(stored);
            }
        }
    }

    /**
     * 获取关键词列表的副本，列表为空时返回null.
     * @return 关键词列表.
     */
    public List<String> getKeywordHistoryListV2(){
        synchronized (mLock) {
            ArrayList<String> result = null;
            if(mTotalList != null && !mTotalList.isEmpty()){
                result = new ArrayList<String>(mTotalList);
            }
            return result;
        }
    }
    
    /**
     * 判断字符串在关键词历史记录中的位置
     * @param keyword 关键词
     * @return 位置索引，-1表示不在历史中
     */
    public int findKeyWord(String keyword){
        // Takes no lock itself; addKeyWord calls it under mLock. Matching is exact and
        // case-sensitive, and the keyword must be non-null.
        int count = mKeyWordList.size();
        
        for (int i = 0; i < count; i++) {
            String key = mKeyWordList.get(i);
            if(keyword == key || keyword.equals(key)){
                return i;
            }
        }
        return -1;
    }
    
    public void addKeywordHandleListener(KeywordListener lisneter){
        mListenerSet.add(lisneter);
    }
    
    public void removeKeywordHandleListener(KeywordListener listener){
        mListenerSet.remove(listener);
    }
    
    public void notifyListeners(List<String> keywordList){
        Iterator<KeywordListener> iter = mListenerSet.iterator();
        while(iter.hasNext()){
            KeywordListener listener = iter.next();
            if(listener != null){
                // Each non-null listener receives the same list instance.
                listener.onKeywordsChanged(keywordList);
            }
        }
    }
    
    public interface KeywordListener {
        public void onKeywordsChanged(List<String> keywordList);
    }
    
}
