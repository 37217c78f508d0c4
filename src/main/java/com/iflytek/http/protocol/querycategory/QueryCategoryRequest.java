/*
 * Describes the category query request: a fixed API name and request code, the category id in the
 * base parameters, and start/count values in a second parameter set. Both sets are rendered into
 * an XML request body, and QueryCategoryHttpHandler builds the URL and parses the response.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.CodeProtocol;
import com.iflytek.http.protocol.HttpRequest;

public class QueryCategoryRequest extends CodeProtocol {

	private String categoryId = "";

	public QueryCategoryRequest() {
		apiName = "query_category_request";
		requestCode = 0x73;
	}

	/**
	 * A null id is ignored, so categoryId keeps whatever value it already held.
	 */
	public void setCategoryId(String id) {
		if (id != null) {
			categoryId = id;
		}
	}

	@Override
	public String getParams() {
		ProtocolParams baseParams = new ProtocolParams();
		ProtocolParams iflyBaseParams = new ProtocolParams();
		// "start" takes the int from getCode() and "count" takes the inherited codeString field,
		// unlike the names might suggest.
		iflyBaseParams.addIntParam("start", getCode());
		iflyBaseParams.addStringParam("count", codeString);

		BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
		baseParams.addStringParam("categoryid", categoryId);
		return protocol.buildXmlRequestWithBaseParams(baseParams,
				iflyBaseParams);
	}

	@Override
	public HttpRequest createRequest() {
		return new QueryCategoryHttpHandler();
	}
}
