/*
 * Describes the queryvoicemodel call (request code 142), which sends no parameters and parses its
 * XML reply with QueryVoiceModelParser.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;

public class QueryVoiceModelRequest extends BaseProtocol {

	public QueryVoiceModelRequest() {
		apiName = "queryvoicemodel";
		requestCode = 142;
	}

	@Override
	public String getParams() {
		ProtocolParams params = new ProtocolParams();
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		// An empty ProtocolParams still goes through buildXmlRequest, so the body is built the
		// same way as for calls that carry parameters.
		return blp.buildXmlRequest(params);
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, new QueryVoiceModelParser());
	}

}
