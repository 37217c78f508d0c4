/*
 * Result of a ranking resource query: the paged base result plus the RingResItem list that
 * TopResResultParser fills.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;

/**
 * 排行榜
 *
 */
public class RankTopResResult extends BasePageResult {

	private static final long serialVersionUID = 988646092001718857L;

	public ArrayList<QueryRingResListResult.RingResItem> mResItems = new ArrayList<QueryRingResListResult.RingResItem>();
	
	public boolean isEmpty() {
		return null == mResItems || 0 >= mResItems.size();
	}

	public QueryRingResListResult.RingResItem getItem(int index) {
		// An index outside 0..size-1 returns null instead of throwing.
		if (0 <= index && index < mResItems.size()) {
			return mResItems.get(index);
		}

		return null;
	}
}
