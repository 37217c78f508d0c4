/*
 * Builds the updateappdownloadtimes request. The constructor stores the app id and sets the API
 * name and request code, and getParams sends the id as the single appid parameter of an XML
 * request body. The reply is read with the generic XmlResultParser.
 */
package com.iflytek.http.protocol.updateAppDownloadTimes;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.XmlResultParser;

public class UpdateAppDownloadTimesProtocol extends BaseProtocol
{
	private String appId;
	
	public UpdateAppDownloadTimesProtocol(String appid)
	{	
		this.appId = appid;
		apiName = "updateappdownloadtimes";
		requestCode = 166;
	}
	@Override
	public String getParams() 
	{
		ProtocolParams p = new ProtocolParams();
		p.addStringParam("appid", appId);
		return new BusinessLogicalProtocol().buildXmlRequest(p);
	}
	@Override
	public HttpRequest createRequest() 
	{
		return new GenericRequest(apiName, new XmlResultParser());
	}

}
