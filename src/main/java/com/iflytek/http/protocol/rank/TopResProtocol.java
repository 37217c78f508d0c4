/*
 * Request definition for "q_top_res", code 244, which fetches the resources of one ranking list.
 * The list id passed to the constructor becomes the "id" parameter, and TopResResultParser turns
 * replies into a RankTopResResult.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 排行榜资源协议
 */
public class TopResProtocol extends PagedProtocol {
	/**
	 * 榜单ID
	 */
	private String resId;

	public TopResProtocol(String topId) {
		this.apiName = "q_top_res";
		this.requestCode = 244;
		this.resId = topId;
	}

	@Override
	public String getParams() {
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		ProtocolParams params = new ProtocolParams();
		// The id goes into the module parameters, and the request is built under the "qpm" module.
		// A blank page size becomes null and a blank page becomes 0.
		params.addStringParam("id", resId);
		Integer pageSize = TextLayoutUtils.isBlank(getPageSize()) ? null : NumberParser.parseIntOrZero(getPageSize());
		int page = TextLayoutUtils.isBlank(getPage()) ? 0 : NumberParser
				.parseIntOrZero(getPage());
		return blp.buildJsonPagedRequestWithModule(params, "qpm", this.getPageId(), page, pageSize);
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, new TopResResultParser(), true);
	}

	@Override
	public XmlResultParser getParser() {
		return new TopResResultParser();
	}

}
