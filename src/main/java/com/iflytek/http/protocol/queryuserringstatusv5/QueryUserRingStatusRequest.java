/*
 * Describes the q_ringanddiystatus call (request code 234). It carries a phone number and a query
 * type, sends them as a JSON body and hands the reply to QueryUserRingStatusParser.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public class QueryUserRingStatusRequest extends RequestProtocol {

	private String phoneNo;
	private String qType;
	
	public QueryUserRingStatusRequest(String phone, String type) {
		this.apiName = "q_ringanddiystatus";
		this.requestCode = 234;
		this.phoneNo = phone;
		this.qType = type;
	}
	
	@Override
	public HttpRequest createRequest() {
		// createRequest calls getParser, so each request it builds gets a new parser instance.
		return new GenericRequest(apiName, getParser(), true);
	}

	@Override
	public String getParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("phoneno", this.phoneNo);
		params.addStringParam("qtype", this.qType);
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		// buildJsonRequest wraps both values, phoneno and qtype, under the qparam key.
		return blp.buildJsonRequest(params, "qparam");
	}

	@Override
	public XmlResultParser getParser() {
		return new QueryUserRingStatusParser();
	}

}
