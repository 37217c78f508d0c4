/*
 * Describes the paged hot-keyword request: it sets the API name and request code, sends as XML
 * whatever the inherited fillParams puts into a ProtocolParams, and parses the reply with
 * QueryKeywordsParser.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;

public class QueryKeywordsProtocol extends PagedProtocol {
    public QueryKeywordsProtocol() {
        apiName = "queryhotkeywords";
        requestCode = 159;
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new QueryKeywordsParser());
    }

    @Override
    public String getParams() {
        ProtocolParams entity = new ProtocolParams();
        fillParams(entity);
        return new BusinessLogicalProtocol().buildXmlRequest(entity);
    }
}
