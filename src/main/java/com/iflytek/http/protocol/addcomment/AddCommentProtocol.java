/*
 * Describes the addcomment call (request code 134). The constructor stores the user, target, work,
 * type and content values. getParams turns them into an XML request body through ProtocolParams
 * and BusinessLogicalProtocol. createRequest pairs the api name with a generic XML result parser.
 */
package com.iflytek.http.protocol.addcomment;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.XmlResultParser;

public class AddCommentProtocol extends BaseProtocol {
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 评论目标ID
	 */
	private String targetId;
	/**
	 * 评论作品ID
	 */
	private String workId;
	/**
	 * 评论类别
	 */
	private String type;
	/**
	 * 评论内容
	 */
	private String content;
	/**
	 * 
	 * @param userId
	 *            用户ID
	 * @param targetId
	 *            评论目标ID
	 * @param workId
	 *            评论作品ID
	 * @param type
	 *            评论类别
	 * @param content
	 *            评论内容
	 */
	public AddCommentProtocol(String userId, String targetId, String workId,
			String type, String content) {
		apiName = "addcomment";
		requestCode = 134;
		this.userId = userId;
		this.targetId = targetId;
		this.workId = workId;
		this.type = type;
		// Content ends up wrapped in a CDATA section so that markup characters in the comment text
		// pass through the XML body unchanged. A null content stays null.
		if(null != content) {
		    this.content = content;
		    this.content = "<![CDATA[" + content + "]]>";
		}
	}

	@Override
	public HttpRequest createRequest() {
		return new GenericRequest(apiName, new XmlResultParser());
	}

	@Override
	public String getParams() {
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("userid", userId);
		protocolParams.addStringParam("id", targetId);
		protocolParams.addStringParam("workid", workId);
		protocolParams.addStringParam("type", type);
		// The target id goes out under the name id, and the work id under workid.
		protocolParams.addStringParam("content", content);

		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		return blp.buildXmlRequest(protocolParams);
	}
}
