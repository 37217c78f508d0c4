/*
 * Holds one page of home feed entries and tracks a time window over them that decides when the
 * cached page must be rebuilt. updateTime derives mStartTime and mEndTime from the entries' own
 * windows. When the current time falls outside that window, updateList checks each entry, may drop
 * expired ones, saves the page again through CacheForEverHelper and recomputes the window.
 * mNeedShowCache keeps the result for needShowCacheData.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.DateTimeUtils;
import com.iflytek.utility.TextLayoutUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 精选铃声，首页服务器返回结果
 * 
 *
 */
public class QueryHomeResResult extends BasePageResult
{
	private String mStartTime = "0";
	/**
	 * "0" marks an unset window; it does not match timePattern, so checkIsResultInTime treats it
	 * as out of range.
	 */
	private String mEndTime = "0";
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";
	public List<KuRingResItem> mKuRingResList;
	public final KuRingResItem getItem(int index)
	{
		if(mKuRingResList!=null && index>=0 && index<mKuRingResList.size())
		{
			return mKuRingResList.get(index);
		}
		return null;
	}
	
	/**
	 * Returns the first entry whose mResNo equals resNo, or null for a blank resNo, an empty list
	 * or no match.
	 */
	public final KuRingResItem getItem(String resNo)
	{
		KuRingResItem resultItem = null;
		if (!TextLayoutUtils.isBlank(resNo))
		{
			if (mKuRingResList != null && mKuRingResList.size() > 0)
			{
				for (KuRingResItem kuRingResItem : mKuRingResList)
				{
					if (kuRingResItem != null && resNo.equals(kuRingResItem.mResNo))
					{
						resultItem = kuRingResItem;
						break;
					}
				}
			}
		}
		return resultItem;		
	}
	
	public final int size()
	{
		return mKuRingResList != null?mKuRingResList.size():0;
	}
	public final boolean isEmpty(){
		return mKuRingResList == null || mKuRingResList.isEmpty();
	}
	public QueryHomeResResult(){
		super();
	}
	
	
	@Override
	public void merge(BasePageResult result)
	{
		super.merge(result);
		// Entries from the other page are appended only when this page already has a list; a null
		// list here stays null.
		if (result != null && mKuRingResList != null && result instanceof QueryHomeResResult
				&& ((QueryHomeResResult) result).mKuRingResList != null)
		{
			mKuRingResList.addAll(((QueryHomeResResult) result).mKuRingResList);
		}
	}
	/**
	 * 把结果里面非法数据剔除
	 */
	public void updateTime()
	{
		if(mKuRingResList!=null && !mKuRingResList.isEmpty()){
			KuRingResItem i;
			boolean changeFirst= false;
			for (int j = 0; j < mKuRingResList.size(); j++)
			{
				i = mKuRingResList.get(j);
				// Entries missing either time are dropped, and j steps back so the element that
				// shifts into slot j is not skipped.
				if(TextLayoutUtils.isBlank(i.mStartTime) || TextLayoutUtils.isBlank(i.mEndTime)){
					mKuRingResList.remove(i);
					j--;
				}
				else{
					if(changeFirst){
						// The first kept entry seeds the window; after that, if isBefore(pattern,
						// a, b) means a precedes b, the start only moves later and the end only
						// earlier, so the window shrinks toward the span shared by all entries.
						if(DateTimeUtils.isBefore(timePattern, mStartTime,i.mStartTime)){ // mStartTime在i.mStartTime前
							mStartTime = i.mStartTime;
						}
						if(!DateTimeUtils.isBefore(timePattern, mEndTime,i.mEndTime)){
							mEndTime = i.mEndTime;
						}
					}else{
						mStartTime = i.mStartTime ;
						mEndTime = i.mEndTime;
						changeFirst = true;
					}
				}
			}
		}else{
			mStartTime = "0";
			mEndTime = "0";
		}
	}
	
	private boolean mNeedShowCache = false;
	
	/**
	 * 是否需要显示下缓存
	 * @return
	 */
	public boolean needShowCacheData(){
		return mNeedShowCache;
	}
	/**
	 * 更新铃声列表状态，有时间无效的数据时重新缓存
	 * @param isTakeOut 为true时将时间无效的数据剔除
	 * @return 是否有时间无效的数据
	 */
	public boolean updateList(boolean isTakeOut){
		boolean haveDeleted = false;
		// Nothing is checked while the current time lies inside the window, so mNeedShowCache
		// keeps its previous value.
		if(!checkIsResultInTime()){
			if(mKuRingResList!=null && !mKuRingResList.isEmpty()){
				for (Iterator<KuRingResItem> iterator = mKuRingResList.iterator(); iterator.hasNext();)
				{
					KuRingResItem i = iterator.next();
					if(!isDataValued(i)){
						if(isTakeOut){
							// With isTakeOut false, expired entries stay in the list but still
							// count as deleted, which triggers the cache rewrite below.
							iterator.remove();
						}
						haveDeleted = true;
					}
				}
				if(haveDeleted){
					CacheForEverHelper.clearKuRingTab();
					CacheForEverHelper.saveKuRingTab(QueryHomeResResult.this);
					updateTime();
				}
				if(isTakeOut){
					// When removing, the cached page is shown only if nothing expired; when not
					// removing, it is always shown.
					mNeedShowCache = !haveDeleted;
				}else{
					mNeedShowCache = true;
				}
			}
		}
		return haveDeleted;
	}
	
	/**
	 * 判断数据是否还有效
	 * @param i
	 * @return
	 */
	private boolean isDataValued(KuRingResItem i){
		boolean is = false;
		if(TextLayoutUtils.isBlank(i.mStartTime) || TextLayoutUtils.isBlank(i.mEndTime)){
			return is;
		}
		Date nowDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(timePattern,Locale.getDefault());
		Date s;
		try
		{
			s = dateFormat.parse(i.mStartTime);
			Date e = dateFormat.parse(i.mEndTime);
			long nowdt = nowDate.getTime();
			// Both bounds are inclusive: a current time equal to the start or the end counts as
			// valid.
			if(nowdt>=s.getTime() && nowdt<=e.getTime()){
				is = true;
			}
		} catch (ParseException e)
		{
			// A time that fails to parse is logged and treated as invalid.
			e.printStackTrace();
		}
		
		return is;
	}
	/**
	 * 判断目前时间到底在不在缓存的结果里面
	 * @return
	 */
	private boolean checkIsResultInTime(){
		boolean is = false;
		if(TextLayoutUtils.isBlank(mStartTime) || TextLayoutUtils.isBlank(mEndTime)){
			return is;
		}
		Date nowDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(timePattern,Locale.getDefault());
		Date s;
		try
		{
			s = dateFormat.parse(mStartTime);
			Date e = dateFormat.parse(mEndTime);
			long nowdt = nowDate.getTime();
			if(nowdt>=s.getTime() && nowdt<=e.getTime()){
				is = true;
			}
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return is;
	}
}
