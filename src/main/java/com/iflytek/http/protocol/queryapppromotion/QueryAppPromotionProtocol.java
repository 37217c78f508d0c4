/*
 * Describes the paged q_app_prom call. getParams builds a JSON paged request for module qpm from
 * the inherited page id, page and page size. Both createRequest and getParser supply a fresh
 * QueryAppPromotionParser to read the response.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;

public class QueryAppPromotionProtocol extends PagedProtocol {
    public QueryAppPromotionProtocol() {
        super();
        this.apiName = "q_app_prom";
        this.requestCode = 0xFA;
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(this.apiName, getParser(), true);
    }

    @Override
    public String getParams() {
        BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
        Integer pageSize = null;
        // A blank page size is sent as null, while a non-blank one goes through
        // NumberParser.parseIntOrZero; the page is always parsed and is never null.
        if (!TextLayoutUtils.isBlank(getPageSize())) {
            pageSize = Integer.valueOf(NumberParser.parseIntOrZero(getPageSize()));
        }
        Integer page = NumberParser.parseIntOrZero(getPage());
        // The request body is JSON built for module "qpm", while the response is read by the
        // XmlResultParser from getParser.
        return protocol.buildJsonPagedRequestWithModule(null, "qpm", getPageId(), page, pageSize);
    }

    @Override
    public XmlResultParser getParser() {
        return new QueryAppPromotionParser();
    }
}
