/*
 * Holds a ring-and-suit search page: echoed search fields, the ring and suit counts, and lists of
 * ring items and suit items, on top of BasePageResult paging. The fields are public and
 * SearchRingAndSuitParser writes them directly. isKeyWord and isSameKeyStr let a caller check
 * whether this result answers a given query.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchRingAndSuitResult extends BasePageResult {

    private static final long serialVersionUID = -7411058955504407249L;

    // 结果信息
    public String mSearchSid; // 搜索返回id
    public String mSearchType;
    public String mKeyWord;  // 关键字
    public String mSinger;  // 歌手名
    public String mSong;   // 歌曲名
    public String mKeyStr;
    public String mVslog;
    public String mVssid;
    public String mFine;

    // 反馈彩铃、套装信息
    public int mRingCount;
    public int mSuitCount;
    public List<RingResItem> mRingList = new ArrayList<RingResItem>();
    public List<SuitItem> mSuitList = new ArrayList<SuitItem>();

    public int getRingListSize() {
        return mRingList.size();
    }

    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
    }

    /**
     * True only when keyword, singer and song each match; for each pair,
     * TextLayoutUtils.isEqualOrBothBlank decides what counts as a match.
     */
    public boolean isKeyWord(String keyWord, String singer, String song) {
        return TextLayoutUtils.isEqualOrBothBlank(this.mKeyWord, keyWord)
                && TextLayoutUtils.isEqualOrBothBlank(this.mSinger, singer)
                && TextLayoutUtils.isEqualOrBothBlank(this.mSong, song);
    }

    /**
     * A null on either side means no match; otherwise the comparison ignores case.
     */
    public boolean isSameKeyStr(String keyStr) {
        if (keyStr == null || mKeyStr == null) {
            return false;
        }
        return keyStr.equalsIgnoreCase(mKeyStr);
    }

    /**
     * 铃音数量
     */
    public int ringSize() {
        // The public list field can be reassigned, so a null list counts as 0 here, unlike
        // getRingListSize.
        return this.mRingList == null ? 0 : this.mRingList.size();
    }

    /**
     * 套装数量
     */
    public int suitSize() {
        return this.mSuitList == null ? 0 : this.mSuitList.size();
    }

    /**
     * 添加一个铃音结果
     */
    public void addRing(RingResItem ring) {
        this.mRingList.add(ring);
    }

    public void addSuit(SuitItem suit) {
        this.mSuitList.add(suit);
    }

    /**
     * Appends rather than replaces; a null list makes addAll throw NullPointerException.
     */
    public void addRingList(List<RingResItem> list) {
        this.mRingList.addAll(list);
    }

    public void addSuitList(List<SuitItem> list) {
        this.mSuitList.addAll(list);
    }

    /**
     * 铃音或套装是否还有更多结果
     */
    public boolean hasMore(int nextPage) {
        // True if the base result reports more, or if total minus the suit count exceeds nextPage.
        // With total 30 and mSuitCount 5, nextPage 20 gives 25 > 20, so true; nextPage 25 gives
        // false.
        return super.hasMore() || getTotal() - mSuitCount > nextPage;
    }

}
