/*
 * Builds the open_ring request with request code 104. The setters store string fields, and
 * getParams packs them under lowercase keys into a ProtocolParams and returns the string from
 * BusinessLogicalProtocol.buildXmlRequest. createRequest supplies the OpenRingTask that sends the
 * request. The setters must run before getParams, because getParams reads the fields as they stand
 * at call time.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.HttpRequest;

/**
 * 
 * 开通彩铃的请求.
 *
 */
public class OpenRingRequest extends BaseProtocol {
	
	private String registerType;
	private String caller;
	private String rcode;
	private String scene;
	private String feeType;
	

	/**
	 * Stored as its decimal text, so 2 becomes "2".
	 */
	public void setRegisterType(int registerType) {
		this.registerType = registerType + "";
	}

	@Override
	public void setExtraParam(String ext) {
		// The generic extra parameter is taken as the caller and sent under the key caller.
		caller = ext;
	}

	/**
	 * 	设置场景
	 * @param scene
	 */
	public void setScene(String scene) {
		this.scene = scene;
	}

	public void setRcode(String rcode) {
		this.rcode = rcode;
	}

	public OpenRingRequest() {
		apiName = "open_ring";
		requestCode = 104;
	}
	
	public void setFeeType(String feeType) {
		this.feeType = feeType;
		// The field is assigned before the check, so null is stored and passes. Any value other
		// than 0001 or 0002 throws, but it has already been stored.
		if(feeType != null){
			// 只接受0001或0002
			
			if(!"0001".equals(feeType) && !"0002".equals(feeType)){
				
				throw new IllegalArgumentException("设置参数错误");
			}
		}
		
	}

	@Override
	public String getParams() {
		ProtocolParams contentParams = new ProtocolParams();

		contentParams.addStringParam("registertype", registerType);
		contentParams.addStringParam("caller", caller);
		contentParams.addStringParam("rcode", rcode);
		contentParams.addStringParam("scene", scene);
		contentParams.addStringParam("feetype", feeType);
		
		String ret = (new BusinessLogicalProtocol()).buildXmlRequest(contentParams);
		return ret;
	}

	@Override
	public HttpRequest createRequest() {
		return new OpenRingTask();
	}

}
