/*
 * Holds the paged category list and the time window the whole set covers, and decides whether
 * cached data may still be shown. updateTime drops categories that lack times and recomputes the
 * set's window from those left. updateList checks the set's window, each category's window and,
 * through Category.updateDataList, each column's window. When anything needs refreshing it
 * recomputes the window and rewrites the stored category list.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.DateTimeUtils;
import com.iflytek.utility.TextLayoutUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class QueryCategoryListResult extends BasePageResult {

	private static final long serialVersionUID = -2008071638819578369L;
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";

	public ArrayList<Category> cats;

	public String mStartTime = "0";// 频道集合的开始时间
	public String mEndTime = "0";// 频道集合的结束时间

	private boolean mNeedShowCache = false;

	/**
	 * 结果数量
	 * 
	 * @return
	 */
	public int size() {
		return null != cats ? cats.size() : 0;
	}

	/**
	 * 添加更新数据
	 * 
	 * @param newList
	 */
	public void addList(ArrayList<Category> newList) {
		if (newList != null) {
			if (cats == null)
				cats = new ArrayList<Category>();
			cats.addAll(newList);
		}
	}

	public boolean isEmpty() {
		if (cats == null || cats.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * 更新整个频道集合的开始和结束时间，同时去掉不合法的栏目
	 */
	public void updateTime() {
		if (cats != null && !cats.isEmpty()) {
			boolean isSetFirst = false;
			// After a removal, i is stepped back so the element that moved into slot i is not
			// skipped.
			for (int i = 0; i < cats.size(); i++) {
				Category cat = cats.get(i);
				if(TextLayoutUtils.isBlank(cat.starttime) || TextLayoutUtils.isBlank(cat.endtime)){
					cats.remove(cat);
					i--;
					continue;
				}
				// The first kept category sets both times. Each later one replaces the start when
				// isBefore(stored start, its start) holds, and replaces the end when
				// isBefore(stored end, its end) does not.
				if (isSetFirst) {
					if (DateTimeUtils.isBefore(timePattern, mStartTime,
							cat.starttime))
						this.mStartTime = cat.starttime;
					if (!DateTimeUtils.isBefore(timePattern, mEndTime,
							cat.endtime))
						this.mEndTime = cat.endtime;
				} else {
					isSetFirst = true;
					mStartTime = cat.starttime;
					mEndTime = cat.endtime;
				}
			}
		} else {
			this.mStartTime = "0";
			this.mEndTime = "0";
		}
	}

	public boolean needShowCacheData(){
		return mNeedShowCache;
	}

	/**
	 * Returns true when the set's window has lapsed or any category or column is out of window.
	 * Invalid categories are removed only with hasTimeStamp; cache display is always allowed
	 * without a timestamp, and otherwise only when nothing needed refreshing.
	 */
	public boolean updateList(boolean hasTimeStamp){
		if(cats==null||cats.isEmpty()){
			return false;
		}
		boolean needRefresh = false;
		// A blank or lapsed set window alone is enough to force a refresh.
		needRefresh = !checkIsResultInTime();
		for (Iterator<Category> iterator = cats.iterator(); iterator.hasNext();) {
			Category category = iterator.next();
			if(!isDataValued(category)){
				if(hasTimeStamp){
					iterator.remove();
				}
				needRefresh = true;
			}else{
				boolean catNeedRefresh = category.updateDataList(hasTimeStamp);
				if(catNeedRefresh){
					needRefresh = true;
					// A category reaches here with no columns only when hasTimeStamp pruned all of
					// them, because updateDataList returns false for a category that started with
					// none.
					if((category.cols==null||category.cols.isEmpty())&&category.colnum<=6){
						iterator.remove();
					}
				}
			}
		}
		if(needRefresh){
			// updateTime runs before the cache is saved, so the saved copy has the pruned list's
			// start and end times.
			this.updateTime();
			CacheForEverHelper.clearCategoryList();
			CacheForEverHelper.saveCategoryList(this);
		}
		if(!hasTimeStamp){
			mNeedShowCache=true;
		}else{
			mNeedShowCache= !needRefresh;
		}
		return needRefresh;
	}


	/**
	 * Unlike the column check, blank times here make a category invalid. Otherwise the current
	 * time must fall within start and end, both ends included; an unparseable time counts as
	 * invalid.
	 */
	private boolean isDataValued(Category category) {
		// 判断栏目是否有效
		if (TextLayoutUtils.isBlank(category.starttime) || TextLayoutUtils.isBlank(category.endtime)) {
			return false;
		} else {
			Date now = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(timePattern,
					Locale.getDefault());
			try {
				Date start = formatter.parse(category.starttime);
				Date end = formatter.parse(category.endtime);
				long nowTime = now.getTime();
				if (nowTime >= start.getTime() && nowTime <= end.getTime()) {
					return true;
				} else {
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Blank set times, such as when an empty list was never timed, report false, so updateList
	 * treats the set as needing refresh.
	 */
	private boolean checkIsResultInTime() {
		if(TextLayoutUtils.isBlank(mStartTime) || TextLayoutUtils.isBlank(mEndTime)){
			return false;
		}else{
			// 判断栏目是否有效
			Date now = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(timePattern,
					Locale.getDefault());
			try {
				Date start = formatter.parse(mStartTime);
				Date end = formatter.parse(mEndTime);
				long nowTime = now.getTime();
				if (nowTime >= start.getTime() && nowTime <= end.getTime()) {
					return true;
				} else {
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
