/*
 * Prepares the "q_cfgs" request, code 245, which fetches client configuration entries; getParser
 * returns QueryConfigsParser to read them back. getParams sends a fixed type of "0" in a JSON
 * paged request under the "qpm" module. createRequest returns null.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberParser;

public class QueryConfigsProtocol extends PagedProtocol{
    public QueryConfigsProtocol() {
        apiName = "q_cfgs";
        requestCode = 245;
    }

    @Override
    public HttpRequest createRequest() {
        return null;
    }

    @Override
    public String getParams() {
        ProtocolParams para = new ProtocolParams();
        // The type is constant, so requests differ only in the inherited page id and page number.
        para.addStringParam("type", "0");

        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        return blp.buildJsonPagedRequestWithModule(para, "qpm", getPageId(), NumberParser.parseIntOrZero(getPage()), null);
    }

    @Override
    public XmlResultParser getParser() {
        return new QueryConfigsParser();
    }
}
