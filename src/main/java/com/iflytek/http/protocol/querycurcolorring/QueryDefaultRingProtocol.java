/*
 * Defines the querydefaultring request, request code 221, for one phone number. getParams sends
 * the number as a JSON block, and the reply is read by the parser from getParser, which
 * createRequest hands to GenericRequest.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查看默认彩铃
 * 
 * 
 */
public class QueryDefaultRingProtocol extends RequestProtocol {

	private String	phoneNum;

	public QueryDefaultRingProtocol(String phoneNum) {
		this.phoneNum = phoneNum;
		apiName = "querydefaultring";
		requestCode = 221;
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, getParser(), true);
	}

	@Override
	public XmlResultParser getParser() {
		return new DefColorRingResultParser();
	}

	@Override
	public String getParams() {
		ProtocolParams requestParams = new ProtocolParams();
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();

		// The number goes out under the "phonenum" key, and buildJsonRequest wraps the parameters
		// under "qsrhparam".
		requestParams.addStringParam("phonenum", phoneNum);
		return blp.buildJsonRequest(requestParams, "qsrhparam");
	}
}
