package com.iflytek.stat;

/**
 * 客户端启动打点
 */
public class ClientStartStat extends BaseStat {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getType() {
		return "70002";
	}
}
