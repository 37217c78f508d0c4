/*
 * Holds one page of a ring-resource search as two lists, directly matched items and related items,
 * along with the search keyword, a match count parsed from text and a flag for tag matches. Paging
 * fields come from BasePageResult. mergeResult first merges the base paging fields, then appends
 * another page's two lists. getResList returns the matches followed by the related items in a new
 * list.
 */
package com.iflytek.http.protocol.searchprogresource;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;

import java.util.ArrayList;
import java.util.List;

public class SearchRingResResult extends BasePageResult {

    private ArrayList<RingResItem> mRingResList = new ArrayList<RingResItem>();
    private ArrayList<RingResItem> mRelateList = new ArrayList<RingResItem>();
    private String mKeyWord;
    private int mMatchCount;
    private boolean mIsLabel = false;

    /**
     * @param isLabelResult 匹配结果是否为歌曲标签
     */
    public void setIsLabelResult(boolean isLabelResult) {
        mIsLabel = isLabelResult;
    }

    public boolean isLabelResult() {
        return this.mIsLabel;
    }

    /**
     * Any text that Integer.parseInt rejects, such as null, "" or "12a", sets the count to 0
     * instead of throwing.
     */
    public void setMatchCount(String count) {
        try {
            this.mMatchCount = Integer.parseInt(count);
        } catch (Exception e) {
            this.mMatchCount = 0;
        }
    }

    public int getMatchCount() {
        return mMatchCount;
    }

    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
    }

    public String getKeyWord() {
        return this.mKeyWord;
    }

    public void addMatchItem(RingResItem item) {
        this.mRingResList.add(item);
    }

    public int getMatchSize() {
        return this.mRingResList.size();
    }

    /**
     * Returns the live list, so a caller that changes it changes this result.
     */
    public ArrayList<RingResItem> getMatchList() {
        return mRingResList;
    }

    /**
     * 获取所有资源的list，包括匹配的、相关的
     */
    public List<RingResItem> getResList() {
        List<RingResItem> list = new ArrayList<RingResItem>();
        list.addAll(mRingResList);
        list.addAll(mRelateList);
        return list;
    }

    /**
     * Appends to the existing related items rather than replacing them; a null list makes
     * ArrayList.addAll throw NullPointerException.
     */
    public void setRelateList(ArrayList<RingResItem> list) {
        this.mRelateList.addAll(list);
    }

    public void addRelateItem(RingResItem item) {
        this.mRelateList.add(item);
    }

    public int getRelateSize() {
        return this.mRelateList.size();
    }

    /**
     * Uses the parsed match count, not getMatchSize: with total 50 and mMatchCount 8 this returns
     * 42.
     */
    public int getRelateTotalCount() {
        return this.getTotal() - this.mMatchCount;
    }

    public ArrayList<RingResItem> getRelateList() {
        return this.mRelateList;
    }

    /**
     * The items from data go after this result's own items in each list.
     */
    public void mergeResult(SearchRingResResult data) {
        super.merge(data);
        this.mRingResList.addAll(data.mRingResList);
        this.mRelateList.addAll(data.mRelateList);
    }

}
