package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * 号码当前的默认彩铃
 */
public class DefColorRingResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public QueryRingResListResult.RingResItem mDefColorRingItem;
}
