/*
 * Makes qpm protocols send through a GenericRequest on the v5 URL form, parsing the reply with the
 * JSON parser each subclass supplies.
 */
package com.iflytek.http.protocol;

/**
 * 
 * qpm协议的基类，使用JSON解析返回结果
 * 
 */
public abstract class QpmProtocol extends RequestProtocol {
	protected final String moduleName = "qpm";

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, createParser(), true);
	}

	protected abstract JsonResultParser createParser();

}
