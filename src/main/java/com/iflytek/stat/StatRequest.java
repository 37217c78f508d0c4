/*
 * HTTP request for one statistics upload. It returns the URL fixed at construction, sends through
 * StatSendHandler, and reduces the reply to success or failure by HTTP status instead of parsing a
 * body.
 */
package com.iflytek.stat;

import android.content.Context;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;

/**
 * 
 * 统计请求.
 * 
 */
public class StatRequest extends HttpRequest {
	
	/**
	 * 请求地址
	 * */
	String  url;
	
	public StatRequest(String url){
		this.url=url;
	}
	
	@Override
	protected String buildUrl(BaseProtocol protocol, String apiUrl,
			boolean secure, boolean plainText) {
		return url;
	}

	@Override
	protected BaseResult parse(ByteArrayOutputStream receiveBuffer) {
		// No response body is parsed; the outcome is produced only in onComplete.
		return null;
	}
	
	@Override
	protected void initConnection(byte[] requestBuffer,Context context) {
		connection = new StatSendHandler(requestBuffer,context);
	}
	
	@Override
	public void onComplete() {
		BaseResult result=new BaseResult();
		// Only status 200 counts as success; any other code, including other 2xx codes, reports
		// failure.
		if(connection.getStatusCode()==HttpURLConnection.HTTP_OK){
			result.setStatus("success");
		}else{
			result.setStatus("failure");
		}
		handleResult(result);
	}

	@Override
	public long getTimeout() {
		return 0;
	}

}
