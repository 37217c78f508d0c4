/*
 * Paged request definition for "q_revbs", code 249, which lists backgrounds. Its parameters are
 * built under the "qpm" module, and RevbResultParser parses replies.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberParser;

/**
 * 换背景列表查询协议
 */
public class RevbProtocol extends PagedProtocol{
	
	public RevbProtocol(){
		apiName = "q_revbs";
		requestCode = 249;
	}

	@Override
	public String getParams() {
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		// The page string goes straight to parseIntOrZero with no blank check, and the page size
		// is passed as null.
		int page = NumberParser.parseIntOrZero(getPage());
		return blp.buildJsonPagedRequestWithModule(null,"qpm", this.getPageId(),page, null);
	}

	@Override
	public HttpRequest createRequest() {
		return null;
	}

	@Override
	public XmlResultParser getParser() {
		return new RevbResultParser();
	}
}
