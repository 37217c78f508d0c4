/*
 * Requests the list of splash images with an empty parameter set passed to buildXmlRequest. The
 * XML reply is handed to QuerySplashImagesResultParser.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;

public class QuerySplashImagesProtocol extends BaseProtocol
{
    public QuerySplashImagesProtocol()
    {
        apiName = "querysplashimages";
        requestCode = 143;
    }

    @Override
    public HttpRequest createRequest()
    {
        return new GenericRequest(apiName, new QuerySplashImagesResultParser());
    }

    @Override
    public String getParams()
    {
        ProtocolParams sdp = new ProtocolParams();
        return new BusinessLogicalProtocol().buildXmlRequest(sdp);
    }
}
