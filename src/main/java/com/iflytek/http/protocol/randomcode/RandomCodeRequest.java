/*
 * Builds the randomcode request (request code 103). Callers set ustring through setExtraParam,
 * plus use and cmd, and getParams sends these with the province and operator ids as an XML body
 * that RandomCodeParser reads.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;

public class RandomCodeRequest extends BaseProtocol{

	private String ustring;	
	private String use;	
	private String cmd;	
	private String provinceNo; //省份id	
	private String operatorNo; //运营商id	
	
	public RandomCodeRequest() {
		apiName = "randomcode";
		requestCode = 103;
	}
	
	public void setUse(String use){
		this.use = use;
	}
	
	public void setCmd(String cmd){
		this.cmd = cmd;
	}
	
	@Override
	public void setExtraParam(String param) {
		// The extra parameter from the base protocol is used as the ustring value.
		ustring = param;
	}
	
	@Override
	public String getParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("ustring", ustring);
		params.addStringParam("use", use);
		params.addStringParam("cmd", cmd);
		params.addStringParam("provinceno", provinceNo);
		params.addStringParam("operatorno", operatorNo);
		
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		return blp.buildXmlRequest(params);
	}

	@Override
	public HttpRequest createRequest() {
		// The literal api name matches the apiName set in the constructor, and a new parser is
		// made for each request.
		return new GenericRequest("randomcode",new RandomCodeParser());
	}

}
