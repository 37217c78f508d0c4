/*
 * Holds a list of text items and splits them into display pages ("example pages") keyed "0", "1",
 * and so on. doPage must run before the paging getters, which read only mPageMap. It measures each
 * text with the given Paint. A page closes when it reaches the per-row count limit or when the
 * next text would overflow the width. mCurExplePage tracks the page most recently fetched.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import android.graphics.Paint;

import com.iflytek.http.protocol.HasCacheResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTextCategoryListResult extends HasCacheResult {

    /**
     * 存入文本分类列表元素
     */
    private List<TextCategoryItem> mTextCategoryList = new ArrayList<TextCategoryItem>();

    /**
     * 例句分页的集合，Key=页号，Value=例句列表
     */
    public Map<String, List<TextCategoryItem>> mPageMap = new HashMap<String, List<TextCategoryItem>>();

    /**
     * 当前例句页页号，初始为-1
     */
    public int mCurExplePage = -1;


    /**
     * 添加文本分类元素
     */
    public void addItem(TextCategoryItem item) {
        this.mTextCategoryList.add(item);
    }

    /**
     * 获得文本元素集合
     *
     * @return 文本分类集合
     */
    public List<TextCategoryItem> getTextList() {
        return this.mTextCategoryList;
    }

    /**
     * 例句分页
     *
     * @param width  一行可以显示下的例句的宽度
     * @param margio 例句的间距
     * @param limit  每行例句数限制
     * @param paint  每个例句所使用的画笔
     */
    public void doPage(int width, int margio, int limit, Paint paint) {
        //全部文本分类个数(例句个数)
        int textAllSize = this.mTextCategoryList.size();
        // Holds each item's total drawn width. A null text is measured as empty, so it contributes
        // 0.
        float[] all = new float[textAllSize];
        for (int i = 0; i < textAllSize; i++) {
            String exple = this.mTextCategoryList.get(i).text;
            exple = exple == null ? "" : exple;
            float[] width1 = new float[exple.length()];
            paint.getTextWidths(exple, width1);
            all[i] = this.sum(width1);
        }
        // 如果所有例句累加起来的宽度没有一行显示的宽度大的情况，
        // 判断全部例句数是否小于每行例句数限制，
        // 不是则分页，是则不分页，全部显示
        this.mPageMap.clear();
        // Both conditions must hold for a single page. In that case page "0" is the same list
        // instance as mTextCategoryList, not a copy. An empty list with a positive limit also
        // lands here, giving one empty page.
        if (sum(all) <= width && textAllSize < limit) {
            this.mPageMap.put("0", mTextCategoryList);
            return;
        }
        List<TextCategoryItem> pageItem = new ArrayList<TextCategoryItem>();
        int pageCount = 0;
        float itemWidth = 0;
        // Example: width 100, limit 3, widths 40, 50, 30, 20. After 40+50=90, the next width, 30,
        // would reach 120, so page "0" is the first two items. Then 30+20=50 fits, and the last
        // item closes page "1".
        for (int i = 0; i < textAllSize; i++) {
            // 累加例句的宽度
            itemWidth += all[i];
            pageItem.add(this.mTextCategoryList.get(i));

            //如果数组元素个数到达每行限制个数，分页并初始化pageItem
            if (pageItem.size() == limit) {
                this.mPageMap.put(pageCount + "", pageItem);
                pageItem = new ArrayList<TextCategoryItem>();
                pageCount++;
                itemWidth = 0;
            }
            // 如果到最后了
            if (i == textAllSize - 1) {
                if (!pageItem.isEmpty()) {
                    this.mPageMap.put(pageCount + "", pageItem);
                }
                break;
            }
            // 判断是否换行
            if (!pageItem.isEmpty() && itemWidth + all[i + 1] > width) {
                this.mPageMap.put(pageCount + "", pageItem);
                pageItem = new ArrayList<TextCategoryItem>();
                pageCount++;
                itemWidth = 0;
            }
        }
    }

    /**
     * 对每个元素宽度进行累加
     */
    private float sum(float[] src) {
        float sum = 0;
        for (int i = 0; i < src.length; i++) {
            sum += src[i];
        }
        return sum;
    }

    /**
     * 获得指定页号的例句集合
     *
     * @param page 页号
     */
    public List<TextCategoryItem> getExplePage(int page) {
        // The current page is set even when it is out of range. A page at or above the count
        // returns null, and a negative page finds no key and also returns null.
        this.mCurExplePage = page;
        if (this.mCurExplePage >= getExplePageCount()) {
            return null;
        }
        String key = page + "";
        return this.mPageMap.get(key);
    }

    /**
     * 是否有下一页例句
     */
    public boolean hasNextPageExple() {
        // With no pages, the count minus one equals the initial -1, so this returns false.
        return this.mCurExplePage != this.getExplePageCount() - 1;
    }

    /**
     * 获得下一页例句
     */
    public List<TextCategoryItem> getNextExplePage() {
        // Wraps from the last page back to "0". From the initial -1, the first call returns page
        // "0".
        if (this.mCurExplePage == getExplePageCount() - 1) {
            this.mCurExplePage = 0;
        } else {
            this.mCurExplePage += 1;
        }
        String key = this.mCurExplePage + "";
        return this.mPageMap.get(key);
    }

    /**
     * 获得当前例句页的例句个数
     */
    public int getCurExplePageSize() {
        // Goes through getExplePage, which rewrites mCurExplePage with the same value. An
        // out-of-range current page yields 0.
        List<TextCategoryItem> page = getExplePage(this.mCurExplePage);
        return page == null ? 0 : page.size();
    }

    /**
     * 得到例句页总数
     */
    public int getExplePageCount() {
        return this.mPageMap.size();
    }

    /**
     * 获得当前例句页号
     */
    public int getCurExplePage() {
        return this.mCurExplePage;
    }

    /**
     * 设置当前例句页
     */
    public void setCurExplePage(int page) {
        this.mCurExplePage = page;
    }

    public static class TextCategoryItem {
        public String text;

    }
}
