/*
 * Holds the parsed ranking list and a shared validity window, mStartTime to mEndTime, derived from
 * the entries' own times. TopResultParser calls updateTime first to compute the window, then
 * updateList. updateList checks each entry against its own times only when the current time is
 * outside the window. It may drop expired entries, rewrites the cached copy through
 * CacheForEverHelper, and recomputes the window.
 */
package com.iflytek.http.protocol.rank;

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

/**
 * top  总结构
 */
public class RankTopResult extends BasePageResult{

	private static final long serialVersionUID = -8144092495106654602L;
	/**
	 * top 列表
	 */
	public ArrayList<RankTop>tops;
	
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";
	/*
	 * 是否显示缓存数据
	 */
	private boolean mNeedShowCache;
	
	/**
	 * "0" marks "no window". It is not blank, so checkIsResultInTime tries to parse it, fails, and
	 * treats the result as out of time.
	 */
	public String mStartTime = "0";
	public String mEndTime = "0";
	
	public boolean isEmpty(){
		return null==tops || tops.isEmpty();
	}
	/**
	 * 更新时间
	 */
	public void updateTime() {
		if (tops != null && !tops.isEmpty()) {
			boolean hasSetTime = false;
			// Entries with a blank start or end are removed in place. i is stepped back so the
			// element that slides into slot i is not skipped.
			for (int i = 0; i < tops.size(); i++) {
				RankTop top = tops.get(i);
				if(TextLayoutUtils.isBlank(top.starttime) || TextLayoutUtils.isBlank(top.endtime)){
					tops.remove(top);
					i--;
					continue;
				}
				// After the first kept entry, mStartTime is replaced when isBefore(mStartTime,
				// top.starttime) holds, and mEndTime is replaced when isBefore(mEndTime,
				// top.endtime) does not.
				if (hasSetTime) {
					if(DateTimeUtils.isBefore(timePattern, mStartTime, top.starttime)){
						mStartTime = top.starttime;
					}
					if (!DateTimeUtils.isBefore(timePattern, mEndTime,
							top.endtime)) {
						mEndTime = top.endtime;
					}
				} else {
					mStartTime = top.starttime;
					mEndTime = top.endtime;
					hasSetTime = true;
				}
			}
		} else {
			mStartTime = "0";
			mEndTime = "0";
		}
	}
	
	public boolean needShowCacheData(){
		return mNeedShowCache;
	}
	
	/**
	 * 更新排行榜列表中的数据
	 * @param removeInvalidData 是否将过期数据移除
	 * @return 是否有过期的数据
	 */
	public boolean updateList(boolean removeInvalidData) {
		boolean ret = false;
		// The scan runs only when the window check fails: either the current time is outside the
		// window or the window cannot be parsed. A blank window counts as in time.
		boolean needUpdate = checkIsResultInTime();
		if (!needUpdate) {
			if (tops != null && !tops.isEmpty()) {
				Iterator<RankTop> ite = tops.iterator();
				ret = false;
				while (ite.hasNext()) {
					if (!isDataValued(ite.next())) {
						if (removeInvalidData) {
							ite.remove();
						}
						ret = true;
					}
				}
				// Any expired entry, removed or not, triggers a cache clear and re-save of this
				// object, then recomputes the window from the remaining entries.
				if (ret) {
					// 清除缓存
					CacheForEverHelper.clearRankTop();
					// 保存新缓存
					CacheForEverHelper.saveRankTop(this);
					// 重新设置排行榜的有效时间
					updateTime();
				}
				// Without removal the cache is always flagged to show; with removal it is flagged
				// only if nothing expired.
				if(!removeInvalidData){
					mNeedShowCache = true;
				}else{
					mNeedShowCache = ret?false : true;
				}
			}
		}
		return ret;

	}
	
	/**
	 * 判断排行榜数据是否在时间范围内
	 */
	private boolean isDataValued(RankTop top) {
		boolean isValued = false;
		if (TextLayoutUtils.isBlank(top.starttime) || TextLayoutUtils.isBlank(top.endtime)) {
			return isValued;
		}
		Date curDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date startDate;
		Date endDate;
		try {
			startDate = sdf.parse(top.starttime);
			endDate = sdf.parse(top.endtime);
			long currTime = curDate.getTime();
			// Both bounds are inclusive; a blank or unparsable time counts as expired.
			if(currTime >= startDate.getTime() && currTime <= endDate.getTime()) {
				isValued = true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isValued;
	}

	/**
	 * 判断排行榜数据是否在有效时间内
	 */
	private boolean checkIsResultInTime() {
		boolean ret =true;
		if (TextLayoutUtils.isBlank(mStartTime) || TextLayoutUtils.isBlank(mEndTime)) {
			return ret;
		}
		Date curDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(timePattern,
				Locale.getDefault());
		Date startDate;
		Date endDate;
		try {
			startDate = sdf.parse(mStartTime);
			endDate = sdf.parse(mEndTime);
			long currTime = curDate.getTime();
			if (currTime >= startDate.getTime()
					&& currTime <= endDate.getTime()) {
				return ret;
			}
			ret = false;
		} catch (ParseException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
}
