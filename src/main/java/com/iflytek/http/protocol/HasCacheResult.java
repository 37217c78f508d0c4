package com.iflytek.http.protocol;

/**
 * 带缓存id和起止位置的分页结果
 */
public class HasCacheResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	private String cacheId;
	private int start;
	private int count;

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public String getCacheId() {
		return cacheId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStart() {
		return start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
