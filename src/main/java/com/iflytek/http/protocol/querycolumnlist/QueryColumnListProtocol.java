/*
 * Prepares the paged "q_col_list" request, code 242, for one column id. getParams puts the id in a
 * JSON paged request under the "qpm" module, together with the page id, page number and optional
 * page size. getParser supplies QueryColumnListParser for the reply, and createRequest returns
 * null.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 获取专栏列表
 *
 */
public class QueryColumnListProtocol extends PagedProtocol {

    private String columnId;

    public QueryColumnListProtocol(String columnId) {
        apiName = "q_col_list";
        requestCode = 242;
        this.columnId = columnId;
    }

    @Override
    public HttpRequest createRequest() {
        return null;
    }

    @Override
    public String getParams() {
        ProtocolParams para = new ProtocolParams();
        para.addStringParam("id", columnId);

        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        Integer pagesize = null;
        // A blank page size is sent as null. Any other value goes through
        // NumberParser.parseIntOrZero, as the page number does.
        if (!TextLayoutUtils.isBlank(getPageSize())) {
            pagesize = Integer.valueOf(NumberParser.parseIntOrZero(getPageSize()));
        }
        return blp.buildJsonPagedRequestWithModule(para, "qpm", getPageId(), NumberParser.parseIntOrZero(getPage()), pagesize);
    }

    @Override
    public XmlResultParser getParser() {
        return new QueryColumnListParser();
    }
}
