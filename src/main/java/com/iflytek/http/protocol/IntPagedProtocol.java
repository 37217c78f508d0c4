package com.iflytek.http.protocol;

/**
 * 以整数page、pageSize分页的协议
 */
public abstract class IntPagedProtocol extends BaseProtocol {

	protected int page;
	protected int pageSize;

	public void setPage(int page) {
		this.page = page;
	}
}
