/*
 * Builds the request for a user's own ring works. The constructor stores the user id, type and
 * ring type, and getParams sends userid, type, page, pagesize, pgid and ringtype as an XML body.
 * The reply goes through QueryUserActivityParser, the same parser the like-list request uses.
 */
package com.iflytek.http.protocol.querymyringwork;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class QueryMyRingWorkProtocol extends PagedProtocol {

	private String userId;
	private String type;
	private String ringType;

	public QueryMyRingWorkProtocol(String userid, String type,
			String ringtype) {
		super();
		userId = userid;
		this.type = type;
		this.ringType = ringtype;
		requestCode = 131;
		apiName = "querymyringwork";
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, new QueryUserActivityParser());
	}

	@Override
	public String getParams() {
		ProtocolParams entity = new ProtocolParams();
		entity.addStringParam("userid", userId);
		entity.addStringParam("type", type);
		// The paging values are read when getParams runs, so set the page first.
		entity.addStringParam("page", getPage());
		entity.addStringParam("pagesize", getPageSize());
		entity.addStringParam("pgid", getPageId());
		entity.addStringParam("ringtype", ringType);
		return new BusinessLogicalProtocol().buildXmlRequest(entity);
	}
}
