/*
 * Holds the record examples of one response, splits them into pages by measured title width and a
 * per-page count limit, and steps through those pages. doPage must run first: it fills mPageMap
 * with keys "0", "1" and so on. The page getters and mCurExplePage, which starts at -1, work only
 * on that map.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   查询范例结果体
 *
 */
public class QueryRecordExamplesResult extends BaseResult {

    private static final long serialVersionUID = 6721329691583132423L;

	private ArrayList<Record> mRecordList = new ArrayList<Record>();

	public Map<String, ArrayList<Record>> mPageMap = new HashMap<String, ArrayList<Record>>();

	public int mCurExplePage = -1;

	public QueryRecordExamplesResult() {
	}

	public void addRecord(Record record) {
		if(record != null && TextLayoutUtils.isNotBlank(record.mTitle)){
			mRecordList.add(record);
		}
	}

	public ArrayList<Record> getList() {
		return mRecordList;
	}

	public int getSize() {
		return mRecordList.size();
	}

	/**
	 * Title widths have no minimum here. Example: lineWidth 200, starNum 2 and three titles 80
	 * wide: the total of 240 is too wide. The first two titles fill page 0 by count, and the third
	 * forms page 1 as the last item.
	 */
	public void doPage(int lineWidth, int gap, int starNum, Paint paint) {
		int size = mRecordList.size();
		float[] widths = new float[size];
		for (int i = 0; i < size; i++) {
			String text = mRecordList.get(i).mTitle;
			if (text == null) {
				text = "";
			}
			float[] w = new float[text.length()];
			paint.getTextWidths(text, w);
			float width = sum(w);
			widths[i] = width;
		}
		mPageMap.clear();
		// Unlike the label paging, this count check is strict, so exactly starNum records still go
		// through the loop.
		if (sum(widths) <= lineWidth && size < starNum) {
			mPageMap.put("0", mRecordList);
			return;
		}
		float currLineWidth = 0.0f;
		int currPage = 0;
		ArrayList<Record> list = new ArrayList<Record>();
		for (int i = 0; i < size; i++) {
			currLineWidth += widths[i];
			list.add(mRecordList.get(i));
			if (list.size() == starNum) {
				mPageMap.put(String.valueOf(currPage), list);
				currPage++;
				list = new ArrayList<Record>();
				currLineWidth = 0.0f;
			}
			// 如果是最后一个, 退出循环
			if (i == size - 1) {
				if (list != null && list.size() > 0) {
					mPageMap.put(String.valueOf(currPage), list);
				}
				break;
			}
			// The list.size() check keeps an empty page from being closed right after the count
			// limit has closed one.
			if (widths[i + 1] + currLineWidth > lineWidth && list.size() > 0) {
				mPageMap.put(String.valueOf(currPage), list);
				currPage++;
				list = new ArrayList<Record>();
				currLineWidth = 0.0f;
			}
		}
	}

	private float sum(float[] data) {
		float sum = 0.0f;
		for (int i = 0; i < data.length; i++) {
			sum += data[i];
		}
		return sum;
	}

	/**
	 * The index is stored as current even when it is out of range, in which case null is returned.
	 */
	public List<Record> getExplePage(int pageIndex) {
		this.mCurExplePage = pageIndex;
		if (this.mCurExplePage >= getExplePageCount()) {
			return null;
		}
		String index = String.valueOf(pageIndex);
		return mPageMap.get(index);
	}

	public boolean hasNextPageExple() {
		if (mCurExplePage != getExplePageCount() - 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Wraps from the last page back to 0; from the initial -1 it moves to 0.
	 */
	public List<Record> getNextExplePage() {
		if (mCurExplePage == getExplePageCount() - 1) {
			mCurExplePage = 0;
		} else {
			mCurExplePage++;
		}
		return mPageMap.get(String.valueOf(mCurExplePage));
	}

	public int getCurExplePageSize() {
		List<Record> page = getExplePage(mCurExplePage);
		return page == null ? 0 : page.size();
	}

	public int getExplePageCount() {
		return mPageMap.size();
	}

	public int getCurExplePage() {
		return mCurExplePage;
	}

	public void setCurExplePage(int page) {
		this.mCurExplePage = page;
	}
}
