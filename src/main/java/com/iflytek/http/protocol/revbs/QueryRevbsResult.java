package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 换背景列表
 */
public class QueryRevbsResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public List<RevbItem> mList = new ArrayList<RevbItem>();

	public int size() {
		return mList.size();
	}
}
