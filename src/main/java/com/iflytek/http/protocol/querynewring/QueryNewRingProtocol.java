/*
 * Describes the paged new-ring request: it sends as XML only the parameters the inherited
 * fillParams adds. It parses the reply with QueryRingResListXmlParser, so the result type is
 * whatever that parser builds.
 */
package com.iflytek.http.protocol.querynewring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListXmlParser;

public class QueryNewRingProtocol extends PagedProtocol {

    public QueryNewRingProtocol() {
        apiName = "querynewring";
        requestCode = 160;
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new QueryRingResListXmlParser());
    }

    @Override
    public String getParams() {
        ProtocolParams entity = new ProtocolParams();
        fillParams(entity);
        return new BusinessLogicalProtocol().buildXmlRequest(entity);
    }

}
