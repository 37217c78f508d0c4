/*
 * Describes one call to the takefreeusediyring API. The constructor fixes the API name and request
 * code and stores the three arguments. getParams sends these as the actid, caller and freetype
 * parameters of an XML request body. createRequest pairs the API name with a generic XML result
 * parser.
 */
package com.iflytek.http.protocol.takefreeusediyring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.XmlResultParser;

public class TakeFreeUseDiyRingProtocol extends BaseProtocol
{
    private String actId;
    private String caller;
    private String freeType;
    
    public TakeFreeUseDiyRingProtocol(String caller, String actId, String freeType)
    {
        apiName = "takefreeusediyring";
        requestCode = 151;
        this.actId = actId;
        this.caller = caller;
        this.freeType = freeType;
    }
    
	@Override
	public HttpRequest createRequest() 
	{
		// The reply goes through the plain XmlResultParser, so no protocol-specific fields are
		// extracted from it.
		return new GenericRequest(apiName, new XmlResultParser());
	}
	
	@Override
	public String getParams() 
	{
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("actid", actId);
        params.addStringParam("caller", caller);
        params.addStringParam("freetype", freeType);
        return new BusinessLogicalProtocol().buildXmlRequest(params);
    }
}
