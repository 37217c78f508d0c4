/*
 * Builds the "querytaskstatus" request under request code 156. The caller value is sent as an XML
 * parameter. createRequest wires a GenericRequest to QueryTaskStatusResultParser, which reads the
 * reply.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;

public class QueryTaskStatusRequest extends BaseProtocol {

	private String caller;

	public QueryTaskStatusRequest(String caller) {
		this.apiName = "querytaskstatus";
		this.requestCode = 156;
		this.caller = caller;
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(this.apiName,
				new QueryTaskStatusResultParser());
	}

	@Override
	public String getParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", caller);
		// Unlike the JSON-based requests, this request encodes its single "caller" parameter as an
		// XML body.
		return new BusinessLogicalProtocol().buildXmlRequest(params);
	}

}
