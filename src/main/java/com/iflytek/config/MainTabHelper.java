/*
 * Maps a tab id string to what a main tab needs: checks for two of the tabs, a new Fragment for
 * the tab's content and a drawable for its icon. All three lookups match the same six ids without
 * regard to case, so a new tab needs a branch in both createTabFragment and getTabIconResId.
 */
package com.iflytek.config;

import android.support.v4.app.Fragment;

import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.CategoryFragment;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.RankTopFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.voiceshow22.R;

public class MainTabHelper {
	
	/**
	 * Public id and label pair for each instance; the static helpers take the id as a parameter
	 * and do not read these fields.
	 */
	public String tabId; 
	public String tabLabel;
	
	/**
	 * 是否是精选 tab
	 */
	public static boolean isJingxuanTab( String tabId )
	{
		// The literal is the receiver, so a null tabId gives false rather than throwing, and
		// "JingXuan" also matches.
		if( "jingxuan".equalsIgnoreCase(tabId) )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 是否是剪辑 tab
	 */
	public static boolean isJianjiTab( String tabId )
	{
		if( "jianji".equalsIgnoreCase(tabId) )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 根据tabId 获取到具体的 Fragment实例，未匹配时返回 null
	 */
	public static Fragment createTabFragment( String tabId )
	{
		// Each call builds a fresh Fragment. A null or unknown id, such as "shouye", falls through
		// to null, so callers must check the result before using it.
		if ("jingxuan".equalsIgnoreCase(tabId)) {
			return new TaoRingTabFragment();
		} else if ("jianji".equalsIgnoreCase(tabId)) {
			return new LocalMusicEditFragment();
		} else if ("faxian".equalsIgnoreCase(tabId)) {
			return new GoodAppFragment();
		} else if ("wode".equalsIgnoreCase(tabId)) {
			return new MineTabFragment();
		} else if ("paihang".equalsIgnoreCase(tabId)) {
			return new RankTopFragment();
		} else if ("fenlei".equalsIgnoreCase(tabId)) {
			return new CategoryFragment();
		}
		return null;
	}
	
	public static int getTabIconResId(boolean selected, String tabId) {
		int resId = -1;

		// 未匹配到 tabId 时返回 -1
		if ("jingxuan".equalsIgnoreCase(tabId)) {
			// The flag picks the _select drawable: (true, "faxian") gives tab_3_select and (false,
			// "faxian") gives tab_3.
			if ( selected )
			{
				resId = R.drawable.tab_1_select;
			} else { // default
				resId = R.drawable.tab_1;
			}
		} else if ("jianji".equalsIgnoreCase(tabId)) {
			if ( selected )
			{
				resId = R.drawable.tab_2_select;
			} else { // default
				resId = R.drawable.tab_2;
			}
		} else if ("faxian".equalsIgnoreCase(tabId)) {
			if ( selected )
			{
				resId = R.drawable.tab_3_select;
			} else { // default
				resId = R.drawable.tab_3;
			}
		} else if ("wode".equalsIgnoreCase(tabId)) {
			if ( selected )
			{
				resId = R.drawable.tab_4_select;
			} else { // default
				resId = R.drawable.tab_4;
			}
		} else if ("paihang".equalsIgnoreCase(tabId)) {
			if ( selected )
			{
				resId = R.drawable.tab_5_select;
			} else { // default
				resId = R.drawable.tab_5;
			}
		} else if ("fenlei".equalsIgnoreCase(tabId)) {
			if ( selected )
			{
				resId = R.drawable.tab_6_select;
			} else { // default
				resId = R.drawable.tab_6;
			}
		}
		return resId;
	}
	
}
