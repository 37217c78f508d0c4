/*
 * Builds the updateclient request, which carries one downfrom parameter in an XML body.
 * createRequest attaches a CheckVersionParser rather than the generic parser. The reply therefore
 * comes back as a CheckVersionResult with the need-update flag, version, description and download
 * URL.
 */
package com.iflytek.http.protocol.updateclient;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.update.CheckVersionParser;

public class UpdateClientProtocol extends BaseProtocol
{
    private String downFrom;
  
    public UpdateClientProtocol(String downFrom)
    {
        apiName = "updateclient";
        requestCode =  164;

        this.downFrom = downFrom;
    }

    @Override
    public String getParams()
    {
        com.iflytek.bli.ProtocolParams p = new ProtocolParams();
        p.addStringParam("downfrom", downFrom);
        return new BusinessLogicalProtocol().buildXmlRequest(p);
    }
    
	@Override
	public HttpRequest createRequest() 
	{
		return new GenericRequest(apiName, new CheckVersionParser());
	}

}
