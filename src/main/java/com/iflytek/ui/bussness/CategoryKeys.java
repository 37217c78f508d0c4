/*
 * Static helpers returning fixed key strings, one per category or page; only getCategoryKey
 * varies, joining a prefix to the given id.
 */
package com.iflytek.ui.bussness;

/**
 * 类别键值转换
 */
public class CategoryKeys
{
	public static final String getCategoryKey(String categoryId)
	{
		// Example: id "12" yields "cat_12"; a null id yields "cat_null" through string
		// concatenation.
		return "cat_" + categoryId;
	}
	
	public static final String getMypageUpdate()
	{
		return "mypage_update";
	}
	
	public static final String getOperateMore()
	{
		return "operate_more";
	}
	
	public static final String getNew()
	{
		return "new";
	}
	
	public static final String getSearch()
	{
		return "search";
	}

	public static final String getUserWork()
	{
		return "userwork";
	}

	public static final String getLoveWork()
	{
		return "lovework";
	}

	public static final String getDetail()
	{
		return "detail";
	}
	
	public static final String getDefault()
	{
		return "default";
	}
}
