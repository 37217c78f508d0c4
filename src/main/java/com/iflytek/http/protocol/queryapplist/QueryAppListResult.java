package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表的一页
 */
public class QueryAppListResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	private List<AppItem> mAppList = new ArrayList<AppItem>();

	public void addAppItem(AppItem item) {
		mAppList.add(item);
	}

	public List<AppItem> getAppList() {
		return mAppList;
	}

	/**
	 * 追加下一页的应用并取其分页信息
	 */
	public void mergeResult(QueryAppListResult result) {
		merge(result);
		mAppList.addAll(result.getAppList());
	}
}
