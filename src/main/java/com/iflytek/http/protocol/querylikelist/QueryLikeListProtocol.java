/*
 * Builds the like-list request for one user. The constructor keeps the user id, type and ring
 * type, and getParams sends userid, type, page, pagesize, pgid and ringtype, in that order, as an
 * XML body. The reply is parsed with QueryUserActivityParser, so it yields whatever result that
 * parser builds.
 */
package com.iflytek.http.protocol.querylikelist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class QueryLikeListProtocol extends PagedProtocol {

    private String userId;
    private String type;
    private String ringType;

    public QueryLikeListProtocol(String userid, String type,
                                 String ringtype) {
        super();
        userId = userid;
        this.type = type;
        this.ringType = ringtype;
        requestCode = 132;
        apiName = "querylikelist";
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new QueryUserActivityParser());
    }

    @Override
    public String getParams() {
        ProtocolParams entity = new ProtocolParams();
        entity.addStringParam("userid", userId);
        entity.addStringParam("type", type);
        // The paging values come from the inherited getters when getParams runs, so set the page
        // before calling it.
        entity.addStringParam("page", getPage());
        entity.addStringParam("pagesize", getPageSize());
        entity.addStringParam("pgid", getPageId());
        entity.addStringParam("ringtype", ringType);
        return new BusinessLogicalProtocol().buildXmlRequest(entity);
    }
}
