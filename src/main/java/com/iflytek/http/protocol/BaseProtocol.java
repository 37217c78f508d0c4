/*
 * Base for network protocols: subclasses supply the HttpRequest that sends them through
 * createRequest and the request text through getParams, while apiName and requestCode identify the
 * call to URL builders and listeners. isPlainText returns false here, and RequestFactory reads it
 * to choose zipping and key building.
 */
package com.iflytek.http.protocol;

/**
 * 访问网络的协议类的基类<br>
 */
public abstract class BaseProtocol {

	/**
	 * 是否加密
	 */
	private boolean encrypt = true;

	public boolean isPlainText() {

		return false;
	}

	/**
	 * 设置加密方式
	 */
	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	/**
	 * 构造请求网络的类
	 * 
	 * @return
	 */
	public abstract HttpRequest createRequest();

	/**
	 * 获取网络参数
	 * 
	 * @return
	 */
	public abstract String getParams();

	/**
	 * 接口名
	 */
	protected String apiName;

	/**
	 * 请求的requestCode
	 */
	protected int requestCode;

	/**
	 * 获取接口名称
	 * 
	 * @return
	 */
	public String getApiName() {
		return apiName;
	}

	/**
	 * 获取requestCode
	 * 
	 * @return
	 */
	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * 设置requestCode
	 */
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	/**
	 * 额外处理时的参数，默认不处理
	 */
	public void setExtraParam(String param) {
	}

}
