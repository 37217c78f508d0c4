/*
 * Builds the request for search suggestions (API "associate", request code 217, with useV5 set).
 * getParams wraps the typed word into a JSON body tagged "qpm". createRequest pairs the API name
 * with a new QuerySearchMatchWordResultParser, so the JSON reply comes back as a match-word
 * result.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public class QuerySearchMatchWordProtocol extends RequestProtocol
{
    private String searchWord;

    public QuerySearchMatchWordProtocol(String word)
    {
        apiName = "associate";
        requestCode = 217;
        searchWord = word;
        useV5 = true;
    }

    @Override
    public HttpRequest createRequest()
    {
        return new GenericRequest(apiName, getParser(), false);
    }

    @Override
    public String getParams()
    {
        ProtocolParams sdp = new ProtocolParams();

        sdp.addStringParam("word", searchWord);
        return new BusinessLogicalProtocol().buildJsonRequest(sdp, "qpm");
    }

    @Override
    public XmlResultParser getParser()
    {
        return new QuerySearchMatchWordResultParser();
    }
}
