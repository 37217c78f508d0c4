/*
 * Describes the get-system-time request: it names the API, sends an XML body built from empty
 * parameters, and creates a GetSysTimeConnection to perform the call and parse the reply.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.HttpRequest;

public class GetSysTimeProtocol extends BaseProtocol {
	public GetSysTimeProtocol() {
		apiName = "getsystemtime";
		requestCode = 114;
	}

	@Override
	public String getParams() {
		ProtocolParams request = new ProtocolParams();
		return new BusinessLogicalProtocol().buildXmlRequest(request);
	}

	@Override
	public HttpRequest createRequest() {
		return new GetSysTimeConnection();
	}
}
