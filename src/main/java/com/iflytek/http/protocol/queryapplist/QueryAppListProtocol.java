/*
 * Describes the paged queryapplist call: it sends the inherited paging parameters as an XML
 * request and parses the reply with QueryAppListParser.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;

public class QueryAppListProtocol extends PagedProtocol {
	public QueryAppListProtocol() {
		this.apiName = "queryapplist";
		this.requestCode = 0xA3;
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(this.apiName, new QueryAppListParser());
	}

	@Override
	public String getParams() {
		ProtocolParams params = new ProtocolParams();
		// The params start empty, so the request carries only what the inherited fillParams puts
		// into them.
		fillParams(params);
		BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
		return protocol.buildXmlRequest(params);
	}
}
