/*
 * Describes the request to the config API. The setters fill six optional string fields. getParams
 * reads those fields when it is called and turns them into an XML request body through
 * ProtocolParams and BusinessLogicalProtocol, so the setters must run first. createRequest
 * supplies a LoadConfigHandler for the exchange.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.HttpRequest;

public class ConfigProtocol extends BaseProtocol {
	private String downFrom; // 下载来源,下载渠道
	private String loginCaller; // 登录号码
	private String loginPwd; // 密码
	private String userId; // 用户id

	// 最晚访问免费试用彩铃的时间
	private String freeTrial;
	private String freeFlow;

	/**
	 * Sets the inherited apiName and requestCode the same way for every instance; nothing in this
	 * class changes them later.
	 */
	public ConfigProtocol() {
		apiName = "config";
		requestCode = 102;
	}

	public void setDownFrom(String downFrom) {
		this.downFrom = downFrom;
	}

	public void setLoginCaller(String loginCaller) {
		this.loginCaller = loginCaller;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setFreeTrial(String freeTrial) {
		this.freeTrial = freeTrial;
	}
	
	public void setFreeFlow(String freeFlow) {
		this.freeFlow = freeFlow;
	}

	@Override
	public String getParams() {

		// The parameter names are lowercase and differ from the field names, for example
		// loginCaller is sent as logincaller. A field that was never set is passed on as null.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("downfrom", downFrom);//下载来源,下载渠道
		params.addStringParam("logincaller", loginCaller);//登录号码
		params.addStringParam("loginpwd", loginPwd);//密码
		params.addStringParam("userid", userId);//用户id
		params.addStringParam("freetrial", freeTrial);//最晚访问免费试用彩铃的时间
		params.addStringParam("freeflow", freeFlow);

		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		return blp.buildXmlRequest(params);
	}

	@Override
	public HttpRequest createRequest() {
		return new LoadConfigHandler();
	}
}
