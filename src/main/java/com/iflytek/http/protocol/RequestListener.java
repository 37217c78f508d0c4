/*
 * Callback pair through which HttpRequest reports either an error or a parsed result, each with
 * the request code.
 */
package com.iflytek.http.protocol;

/**
 * HTTP请求监听器
 * 
 */
public interface RequestListener {

	public void onHttpRequestError(int errorCode, int requestCode, String errorString);
	
	public void onHttpRequestCompleted(BaseResult result, int requestCode);
}
