/*
 * Builds the updateuserdownloadringstatus request. The constructor maps the clear flag to an
 * action code, and getParams sends that code with the given user id as the action and userid
 * parameters. The reply is read by UpdateUserDownloadRingStatusParser.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppConfigManager;

public class UpdateUserDownloadRingStatusProtocol extends BaseProtocol
{
	private String action;
	private String userId;

	public UpdateUserDownloadRingStatusProtocol(boolean clear, String userId)
	{
		// Example: passing clear as true sends action=0, and passing false sends action=1.
		action = clear ? "0" : "1";
		this.userId = userId;
		apiName = "updateuserdownloadringstatus";
		requestCode = 167;
	}
	
	@Override
	public String getParams()
	{
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		config.getUserId();
		ProtocolParams p = new ProtocolParams();
		p.addStringParam("action", action);
		p.addStringParam("userid", userId);
		return new BusinessLogicalProtocol().buildXmlRequest(p);
	}
	
	@Override
	public HttpRequest createRequest() 
	{
		return new GenericRequest(apiName, new UpdateUserDownloadRingStatusParser());
	}
}
