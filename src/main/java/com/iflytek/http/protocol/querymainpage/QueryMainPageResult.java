/*
 * Holds a user's home-page counts, account info and ring labels, and splits the labels into
 * display pages for a given line width. doPage measures each label's text with a Paint and fills
 * mPageMap, which getLabelPage and getLabelPageCount then read. Labels added or removed afterwards
 * are not re-paged until doPage runs again.
 */
package com.iflytek.http.protocol.querymainpage;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.RingLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   查询首页数据结果体
 *
 */
public class QueryMainPageResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public int mMake;// 做过的铃声
	public int mLike;// 喜欢的铃声

	public int mChecking;// 审核中的作品
	public int mCheckPass;// 审核通过的作品
	public int mReject;// 被驳回的作品

	public int mDownloadCount;// 下载总数
	public int mShareCount;// 分享总数

	public int mEnjoyMeCount;// 喜欢我的总人数
	public int mMyEnjoyUserCount;// 我喜欢别人的总人数

	public AccountInfo mAccountInfo;

	public List<RingLabel> mLabels = new ArrayList<RingLabel>();// 标注列表

	/**
	 * Keys are the page indexes as strings, "0", "1" and so on, as written by doPage.
	 */
	public Map<String, List<RingLabel>> mPageMap = new HashMap<String, List<RingLabel>>();

	public boolean mIsEnjoyTA;

	public void addLabel(RingLabel label) {
		mLabels.add(label);
	}

	public void addLabelPrev(RingLabel label) {
		mLabels.add(0, label);
	}

	/**
	 * An index outside the list yields null instead of an exception.
	 */
	public RingLabel removeLabel(int position) {
		try {
			return mLabels.remove(position);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	public boolean isLabelEmpty() {
		return mLabels.isEmpty();
	}

	public List<RingLabel> getLabelPage(int pageIndex) {
		String index = String.valueOf(pageIndex);
		return mPageMap.get(index);
	}

	/**
	 * Each label counts as at least widthPerStar wide. Example: lineWidth 300, widthPerStar 50,
	 * starNum 3 and four labels 100 wide: the total of 400 is too wide, so the limit drops to 250.
	 * Labels 0 and 1 form page 0, because adding the next would make 300. Labels 2 and 3 form page
	 * 1.
	 */
	public void doPage(int lineWidth, float widthPerStar, int starNum, Paint paint) {
		int size = mLabels.size();
		float[] widths = new float[size];
		for (int i = 0; i < size; i++) {
			String text = mLabels.get(i).formatText().toString();
			float[] w = new float[text.length()];
			paint.getTextWidths(text, w);
			float width = sum(w);
			if (width < widthPerStar) {
				width = widthPerStar;
			}
			widths[i] = width;
		}
		mPageMap.clear();
		// When everything fits and there are no more than starNum labels, page 0 is the label list
		// itself, even when that list is empty.
		if (sum(widths) <= lineWidth && size < starNum + 1) {
			mPageMap.put("0", mLabels);
			return;
		}
		// Once paging is needed, each line may use only lineWidth minus widthPerStar.
		lineWidth -= widthPerStar;
		float currLineWidth = 0.0f;
		int currPage = 0;
		List<RingLabel> list = new ArrayList<RingLabel>();
		for (int i = 0; i < size; i++) {
			currLineWidth += widths[i];
			list.add(mLabels.get(i));
			// 如果是最后一个, 退出循环
			if (i == size - 1) {
				mPageMap.put(String.valueOf(currPage), list);
				break;
			}
			// 单行超过行宽, 或每一页的标注不得超过starNum个
			if (widths[i + 1] + currLineWidth > lineWidth || list.size() >= starNum) {
				mPageMap.put(String.valueOf(currPage), list);
				currPage++;
				list = new ArrayList<RingLabel>();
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

	public int getLabelPageCount() {
		return mPageMap.size();
	}

	/**
	 * Matches by mId rather than by identity; a null label or a null id gives -1.
	 */
	public int indexLabelOf(RingLabel label) {
		if (label == null) {
			return -1;
		}
		String id = label.mId;
		if (id == null) {
			return -1;
		}
		for (int i = 0; i < mLabels.size(); i++) {
			RingLabel label2 = mLabels.get(i);
			if (label2 != null) {
				if (id.equals(label2.mId)) {
					return i;
				}
			}
		}
		return -1;
	}

}
