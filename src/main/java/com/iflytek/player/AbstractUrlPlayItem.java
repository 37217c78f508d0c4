/*
 * Base for items played from a URL, holding the URL, a source id and one request-result listener.
 * A subclass either returns a ready URL from resolveUrl or fetches one and reports it through
 * notifyRequestResult.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.DebugLog;

public abstract class AbstractUrlPlayItem extends PlayableItem {

	private String url;
	private ErrorListener listener;
	private int sourceId = 0;
	
	public AbstractUrlPlayItem() {
	}
	
	public AbstractUrlPlayItem(String url) {
		this.url = url;
	}
	
	@Override
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String getUrl() {
		return url;
	}
	
	/** 返回可播放url，如果需要联网请求则返回null */
	public String resolveUrl() {
		// Null makes UrlPlayer.play take its URL request path instead of playing directly.
		return null;
	}
	
	/** 
	 * 设置请求播放链接结果的监听器。
	 * @param context 上下文
	 * @param listener 请求结果的监听器。
	 */
	public void setRequestListener(Context context, ErrorListener listener) {
		this.listener = listener;
	}
	
	/** 停止请求播放链接进程 */
	public void cancelRequest() {
		DebugLog.error("dev_user", "停止请求播放url...");
	}
	/**
	 * 通知请求结果
	 * @param url 播放地址
	 * @param errorCode 错误码，0表示成功
	 * @param message 错误描述
	 */
	protected void notifyRequestResult(String url, int errorCode, String message) {
		// Success and failure both arrive through onError; only errorCode 0 means url is usable.
		if (listener != null) {
			listener.onError(url, errorCode, message);
		}
	}

	
	/** 返回用来进行流媒体播放的类型 */
	public int getStreamType() {
		return 0;
	}
	
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	
	public int getSourceId() {
		return sourceId;
	}
}
