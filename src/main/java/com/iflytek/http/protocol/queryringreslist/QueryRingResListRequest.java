package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;

public class QueryRingResListRequest extends PagedProtocol {
	
	private String type = null;
	private String ringType = null;
	/** 铃声类别ID */
	private String categoryId;
	
	/**
	 * baseParams is left empty. Business parameters are type, page, pagesize, pgid, categoryid and
	 * ringtype, and type and categoryId must be set before this call.
	 */
	@Override
	public String getParams() {
		
		ProtocolParams baseParams = new ProtocolParams();

		ProtocolParams bizParams = new ProtocolParams();
		bizParams.addStringParam("type", type);
		bizParams.addStringParam("page", this.getPage());
		bizParams.addStringParam("pagesize", this.getPageSize());
		bizParams.addStringParam("pgid", this.getPageId());
		bizParams.addStringParam("categoryid", categoryId);
		bizParams.addStringParam("ringtype", ringType);
		BusinessLogicalProtocol bizParamsBuilder = new BusinessLogicalProtocol();
		return bizParamsBuilder.buildXmlRequestWithBaseParams(bizParams,
				baseParams);
	}

	/**
	 * ringType is fixed here; type and categoryId are optional setters.
	 */
	public QueryRingResListRequest(String ringType) {
		apiName = "queryrespage";
		requestCode = 120;
		this.ringType = ringType;
	}
	
	/**
	 * 设置查询类型
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 查询指定分类此铃声列表
	 * @param categoryId
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public HttpRequest createRequest() {
		return new QueryRingResListProtocol();
	}

}
