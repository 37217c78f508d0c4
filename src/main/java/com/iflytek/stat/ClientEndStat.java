package com.iflytek.stat;

/**
 * 客户端退出打点
 */
public class ClientEndStat extends BaseStat {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getType() {
		return "70003";
	}
}
