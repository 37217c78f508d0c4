/*
 * Request definition for the "q_top_list" ranking list call, with code 240. It builds paged JSON
 * parameters and uses TopResultParser both for the request and as its parser.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 各种排行榜
 *
 */
public class TopListProtocol extends PagedProtocol {

	public TopListProtocol() {
		this.apiName = "q_top_list";
		this.requestCode = 240;
	}

	@Override
	public String getParams() {
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		// A blank page size is sent as null and a blank page as 0. Other values go through
		// NumberParser.parseIntOrZero.
		Integer pageSize = TextLayoutUtils.isBlank(getPageSize()) ? null : NumberParser.parseIntOrZero(getPageSize());
		int page = TextLayoutUtils.isBlank(getPage()) ? 0 : NumberParser
				.parseIntOrZero(getPage());
		return blp.buildJsonPagedRequest(null, this.getPageId(), page, pageSize);
	}

	@Override
	public XmlResultParser getParser() {
		return new TopResultParser();
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, new TopResultParser(), true);
	}

}
