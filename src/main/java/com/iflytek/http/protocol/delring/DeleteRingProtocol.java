/*
 * Describes the deleteuserringwork call (request code 168). The constructor keeps a work id, type
 * id and user id. getParams serialises them as an XML body, and the generic XML parser reads the
 * reply.
 */
package com.iflytek.http.protocol.delring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.XmlResultParser;

public class DeleteRingProtocol extends BaseProtocol {

	/** 作品ID */
	private String ringId;
	/** 类型 */
	private String typeId;
	/** 用户ID */
	private String userId;

	public DeleteRingProtocol(String ringId, String typeId, String userId) {
		this.ringId = ringId;
		this.typeId = typeId;
		this.userId = userId;
		apiName = "deleteuserringwork";
		requestCode = 168;
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, new XmlResultParser());
	}

	@Override
	public String getParams() {
		ProtocolParams protocolParams = new ProtocolParams();
		// The work id goes out under the name id.
		protocolParams.addStringParam("id", ringId);
		protocolParams.addStringParam("typeid", typeId);
		protocolParams.addStringParam("userid", userId);

		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		return blp.buildXmlRequest(protocolParams);
	}

}
