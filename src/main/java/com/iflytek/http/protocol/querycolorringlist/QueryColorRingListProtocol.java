/*
 * Builds the paged "querycolorringlist" request, code 137, for one user's color rings, narrowed by
 * type and ring type. getParams adds the inherited page, page id and page size, then the three
 * constructor values, as string parameters and renders them with buildXmlRequest. createRequest
 * pairs the api name with a QueryUserActivityParser, which reads the response.
 */
package com.iflytek.http.protocol.querycolorringlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

/**
 * 查询彩铃列表
 */
public class QueryColorRingListProtocol extends PagedProtocol {
    private String userId;

    private String type;

    private String ringType;

    public QueryColorRingListProtocol(String userId, String type, String ringType) {
        this.userId = userId;
        this.type = type;
        this.ringType = ringType;
        // requestCode and apiName are fields from PagedProtocol, so every instance of this class
        // carries the same identifiers.
        requestCode = 137;
        apiName = "querycolorringlist";
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new QueryUserActivityParser());
    }

    @Override
    public String getParams() {
        ProtocolParams para = new ProtocolParams();
        para.addStringParam("page", getPage());
        para.addStringParam("pgid", getPageId());
        para.addStringParam("pagesize", getPageSize());
        para.addStringParam("userid", userId);
        para.addStringParam("type", type);
        para.addStringParam("ringtype", ringType);

        return new BusinessLogicalProtocol().buildXmlRequest(para);
    }
}
