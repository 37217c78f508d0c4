/*
 * Builds the paged querydownloadworklist request, request code 147. getParams sends the id, the
 * ring type, and the page, page size and page id from PagedProtocol as an XML body, and
 * createRequest hands replies to QueryUserActivityParser.
 */
package com.iflytek.http.protocol.querydownloadworklist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

/**
 * 查询下载作品列表
 *
 */
public class QueryDownloadWorkListProtocol extends PagedProtocol {

	private String	workId;
	private String	ringType;

	public QueryDownloadWorkListProtocol(String uid, String ringType) {
		// The uid argument is kept as workId and is sent under the "id" key.
		this.workId = uid;
		this.ringType = ringType;
		requestCode = 147;
		apiName = "querydownloadworklist";
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, new QueryUserActivityParser());
	}

	@Override
	public String getParams() {
		ProtocolParams requestParams = new ProtocolParams();
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		requestParams.addStringParam("id", workId);
		// The page values are read when getParams runs, so whatever paging state is set before
		// that call is what gets sent.
		requestParams.addStringParam("page", getPage());
		requestParams.addStringParam("pagesize", getPageSize());
		requestParams.addStringParam("pgid", getPageId());
		requestParams.addStringParam("ringtype", ringType);
		return blp.buildXmlRequest(requestParams);
	}
}
