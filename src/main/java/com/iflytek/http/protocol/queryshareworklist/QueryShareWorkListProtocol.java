/*
 * Builds the paged request for the share-work list. The constructor stores the work id, work type
 * and ring type and sets the API name and request code. getParams sends these with the page, page
 * size and page id from PagedProtocol in an XML body. Replies are read by QueryUserActivityParser,
 * so the result takes that parser's shape.
 */
package com.iflytek.http.protocol.queryshareworklist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class QueryShareWorkListProtocol extends PagedProtocol
{
    private String workId;
    private String workType;
    private String ringType;

    public QueryShareWorkListProtocol(String wId, String wType, String rType)
    {
        workId = wId;
        workType = wType;
        ringType = rType;
        requestCode = 146;
        apiName = "queryshareworklist";
    }

    @Override
    public HttpRequest createRequest()
    {
        QueryUserActivityParser parser = new QueryUserActivityParser();

        return new GenericRequest(apiName, parser);
    }

    @Override
    public String getParams()
    {
        ProtocolParams sdp = new ProtocolParams();

        sdp.addStringParam("id", workId);
        sdp.addStringParam("type", workType);
        // Paging values are read when getParams runs, so a page set before that call is the one
        // sent.
        sdp.addStringParam("page", getPage());
        sdp.addStringParam("pagesize", getPageSize());
        sdp.addStringParam("pgid", getPageId());
        sdp.addStringParam("ringtype", ringType);

        return new BusinessLogicalProtocol().buildXmlRequest(sdp);
    }
}
