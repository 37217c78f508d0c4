/*
 * Describes the bindaccount call (request code 138). It sends a user's id and token with the
 * account to bind, its type, nickname, picture URL, bind type and free-trial flag. getParams
 * builds the XML body from these fields. createRequest reads the reply with the login result
 * parser, so the answer is parsed as a login result.
 */
package com.iflytek.http.protocol.bindaccount;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.login.LoginResultParser;

public class BindAccountProtocol extends BaseProtocol {

	private String userId;
	private String token;
	private String accountType;
	private String account;
	private String nickname;
	private String picUrl;
	// 绑定类型
	private String bindType;
	private String freeTrial;

	public BindAccountProtocol(String userId, String token,
			String accountType, String account, String nickname,
			String picUrl, String bindType, String freeTrial) {
		apiName = "bindaccount";
		requestCode = 138;

		this.userId = userId;
		this.token = token;
		this.accountType = accountType;
		this.account = account;
		this.nickname = nickname;
		this.picUrl = picUrl;
		this.bindType =bindType;
		this.freeTrial = freeTrial;
	}

	@Override
	public String getParams() {
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("userid", userId);
		protocolParams.addStringParam("token", token);
		protocolParams.addStringParam("acctype", accountType);
		protocolParams.addStringParam("account", account);
		// Only a non-null nickname is wrapped in CDATA so its characters survive the XML body;
		// null is passed on unchanged.
		protocolParams.addStringParam("nickname", nickname == null ? nickname : "<![CDATA[" + nickname + "]]>");
		protocolParams.addStringParam("picurl", picUrl);
		protocolParams.addStringParam("bindtype", bindType);
		protocolParams.addStringParam("freetrial", freeTrial);
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		return blp.buildXmlRequest(protocolParams);
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, new LoginResultParser());
	}
}
