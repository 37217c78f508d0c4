/*
 * Declares the request for the "querysyspushmsg" API under request code 204. The parameters are a
 * JSON paged request built from queryArg and queryFlag. Replies are handed to a
 * QuerySysPushMsgResultParser, which createParser supplies.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.QpmProtocol;

public class QuerySysPushMsgRequest extends QpmProtocol {
	public String queryArg;
	public int queryFlag;
	
	public QuerySysPushMsgRequest(String queryArg, int queryFlag){
		this.apiName = "querysyspushmsg";
		this.requestCode = 204;
		this.queryArg = queryArg;
		this.queryFlag = queryFlag;
	}
	
	@Override
	public String getParams() {
		// The first and last arguments are passed as null, so only the query argument and flag
		// reach the paged request body.
		return new BusinessLogicalProtocol().buildJsonPagedRequest(null,  this.queryArg, this.queryFlag, null);
	}

	@Override
	protected JsonResultParser createParser() {
		return new QuerySysPushMsgResultParser();
	}

}
