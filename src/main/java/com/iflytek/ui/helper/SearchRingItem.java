/*
 * Holds one search entry: the raw search result with a display name, a tag and a count. The count
 * is stored as its decimal string, so 12 becomes "12".
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;

/**
 * 搜索铃声的Item
 * 
 */
public class SearchRingItem {
	public SearchRingAndSuitResult result;
	public String name;
	public String number;
	public String tag;
	public SearchRingItem(SearchRingAndSuitResult result,String name,int count,String tag) {
		this.result = result;
		this.name = name;
		this.number = String.valueOf(count);
		this.tag = tag;
	}
	
}
