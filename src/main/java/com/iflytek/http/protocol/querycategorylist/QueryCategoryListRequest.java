/*
 * Builds a paged JSON request for the category list. The constructor fixes the API name and
 * request code and stores the sub-number as a string parameter; getParams adds paging values for
 * the "qpm" module. createRequest returns null, and the response parser comes from getParser.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;

public class QueryCategoryListRequest extends PagedProtocol {

	private String subNum;

	public QueryCategoryListRequest(int subNum) {
		apiName = "q_cat_list";
		requestCode = 0xF1;
		this.subNum = String.valueOf(subNum);
	}

	@Override
	public String getParams() {
		ProtocolParams baseParams = new ProtocolParams();
		baseParams.addStringParam("subnum", subNum);

		BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
		// A blank page size is passed as null and a blank page as 0; other values go through
		// parseIntOrZero.
		Integer page = TextLayoutUtils.isBlank(getPageSize()) ? null : NumberParser
				.parseIntOrZero(getPageSize());
		int pageid = TextLayoutUtils.isBlank(getPage()) ? 0 : NumberParser
				.parseIntOrZero(getPage());

		// Here pageid holds the page number, while getPageId() is a separate inherited value
		// passed before it.
		return protocol.buildJsonPagedRequestWithModule(baseParams, "qpm",
				getPageId(), pageid, page);
	}

	@Override
	public HttpRequest createRequest() {
		return null;
	}

	@Override
	public XmlResultParser getParser() {
		return new QueryCategoryListXmlParser();
	}

}
