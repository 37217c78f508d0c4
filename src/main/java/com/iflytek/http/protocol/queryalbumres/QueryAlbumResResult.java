package com.iflytek.http.protocol.queryalbumres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.List;

/**
 * 专辑中铃声的一页
 */
public class QueryAlbumResResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public List<QueryRingResListResult.RingResItem> mRingList;
}
