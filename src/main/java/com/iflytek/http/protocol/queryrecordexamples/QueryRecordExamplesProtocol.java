package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.IntPagedProtocol;

/**
 * Uses the page and pageSize fields from IntPagedProtocol directly and sends no page id, unlike the
 * requests built on PagedProtocol.
 */
public class QueryRecordExamplesProtocol extends IntPagedProtocol {

    public QueryRecordExamplesProtocol() {
        apiName = "queryrecordexamples";
        requestCode = 150;
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new QueryRecordExamplesParser());
    }

    @Override
    public String getParams() {
    	ProtocolParams entity = new ProtocolParams();
		// 查询数据的开始位置
		entity.addStringParam("start", String.valueOf(page));
		// 查询多少条数据
		entity.addStringParam("count", String.valueOf(pageSize));
		return new BusinessLogicalProtocol().buildXmlRequest(entity);
    }

}
