package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.List;

/**
 * 栏目下铃声的一页
 */
public class QueryColumnResResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 应答中没有作品列表时为null
	 */
	public List<QueryRingResListResult.RingResItem> wks;

	public int size() {
		return wks == null ? 0 : wks.size();
	}
}
