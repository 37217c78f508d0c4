/*
 * Describes the evtstat call (request code 212). It sends the queued events as a JSON list with a
 * fixed ev version field and reads a JSON reply.
 */
package com.iflytek.http.protocol.evtstat;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.JsonResultParser;

public class EvtStatProtocol extends EvtStatBaseProtocol {

	public EvtStatProtocol() {
		apiName = "evtstat";
		requestCode = 212;
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, new JsonResultParser(), true, 0L);
	}

	@Override
	public String getParams() {
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("ev", "v5.0.1");

		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		// The events list is passed with the keys evtparam and evtdata. The value is named
		// xmlString, but it comes from the JSON list builder.
		String xmlString = blp.buildJsonListRequest(protocolParams, "evtparam",
				events, "evtdata");

		return xmlString;
	}
}
