/*
 * Prepares the paged "q_col_res" request, code 243, for the rings under one column. getParams
 * sends the column id in a JSON paged request under the "qpm" module, with the page id and page
 * number. createRequest and getParser both hand back a QueryColumnResParser; createRequest wraps
 * it in a GenericRequest built with a true flag.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberParser;

/**
 *  专栏下铃声列表
 */
public class QueryColumnResProtocol extends PagedProtocol {
    private String columnResId;    // 专栏ID

    public QueryColumnResProtocol(String technol) {
        apiName = "q_col_res";
        requestCode = 243;
        columnResId = technol;
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new QueryColumnResParser(), true);
    }

    @Override
    public String getParams() {
        ProtocolParams para = new ProtocolParams();
        para.addStringParam("id", columnResId);

        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();

        // No page size is sent, and null is passed in its place.
        return blp.buildJsonPagedRequestWithModule(para, "qpm", getPageId(), NumberParser.parseIntOrZero(getPage()), null);
    }

    @Override
    public XmlResultParser getParser() {
        return new QueryColumnResParser();
    }
}
