/*
 * Holds one page of user activity: the paging fields from BasePageResult, download and enjoy
 * counters, and a list of FriendsDymInfo entries in insertion order. Later pages are folded in
 * with mergeInfo, which appends another page's list only when its page index differs from this
 * one's.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.utility.NumberParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询用户活动的返回结果
 * 
 */
public class QueryUserActivityResult extends BasePageResult {
    private static final long serialVersionUID = 1L;
    private int mDownloadCount;
    private int mEnjoyCount;
    private List<FriendsDymInfo> mDymList = new ArrayList<FriendsDymInfo>();

    public QueryUserActivityResult() {
    }

    public void setDownloadCount(String downloadCount) {
        // Text that NumberParser cannot read falls back to 0, the same result the enjoy count gets
        // from parseIntOrZero.
        mDownloadCount = NumberParser.parseIntOrDefault(downloadCount, 0);
    }

    public int getDownloadCount() {
        return mDownloadCount;
    }

    public void setEnjoyCount(String enjoyCount) {
        mEnjoyCount = NumberParser.parseIntOrZero(enjoyCount);
    }

    public int getEnjoyCount() {
        return mEnjoyCount;
    }

    public void addItem(FriendsDymInfo dym) {
        mDymList.add(dym);
    }

    public int size() {
        return mDymList.size();
    }

    public boolean isEmpty() {
        return mDymList.isEmpty();
    }

    public List<FriendsDymInfo> getDymList() {
        // Returns the live list, so a caller that adds or removes entries changes this result
        // directly.
        return mDymList;
    }

    public FriendsDymInfo getItem(int pos) {
        // Out-of-range positions give null rather than throwing; with three entries, pos 3 or -1
        // both return null.
        return (pos >= 0 && pos < size()) ? mDymList.get(pos) : null;
    }

    public void mergeInfo(QueryUserActivityResult other) {
        // Guards against merging a page twice: if both results report page 2, nothing is merged,
        // and a null argument is ignored.
        if (other != null && other.getPageIndex() != getPageIndex()) {
            super.merge(other);
            mDymList.addAll(other.getDymList());
        }
    }

}
