/*
 * Describes the deletedownloadwork call (request code 149). It sends a user id and a work id as an
 * XML body and reads the reply with the generic XML parser.
 */
package com.iflytek.http.protocol.deletedownloadwork;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.XmlResultParser;

public class DeleteDownloadWorkProtocol extends BaseProtocol {
	private String userId;
	private String workId;

	public DeleteDownloadWorkProtocol(String userId, String workId) {
		apiName = "deletedownloadwork";
		requestCode = 149;

		this.userId = userId;
		this.workId = workId;
	}

	@Override
	public String getParams() {
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("userid", userId);
		// The work id is sent under the parameter name id, not workid.
		protocolParams.addStringParam("id", workId);

		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		return blp.buildXmlRequest(protocolParams);
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, new XmlResultParser());
	}

}
