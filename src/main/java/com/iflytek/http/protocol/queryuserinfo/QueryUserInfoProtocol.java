/*
 * Describes the "query_user_info" request with request code 118. Setters store the caller, IMSI,
 * user id, bind type and free-trial values. getParams or requestWithConfig then put those values
 * into an XML request body, and createRequest supplies the QueryUserInfoHandler that sends it. The
 * fields hold whatever was last set, so set them before building the request.
 */
package com.iflytek.http.protocol.queryuserinfo;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.IntPagedProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

public class QueryUserInfoProtocol extends IntPagedProtocol {
    private String caller;
    private String imsi;
    private String userId;
    private String bindType;
    private String freeTrial;

    public void setFreeTrial(String freeTrial) {
        this.freeTrial = freeTrial;
    }
    
    @Override
    public void setExtraParam(String extraParam) {
        // The generic extra parameter is taken as the caller value for this request.
        caller = extraParam;

    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBindType(String type) {
        bindType = type;
    }

    public QueryUserInfoProtocol() {
        // Set on inherited fields in the constructor, so every instance carries this API name and
        // code without further setup.
        this.apiName = "query_user_info";
        requestCode = 118;
    }

    @Override
    public String getParams() {
        // Adds the five values in the order userid, bindtype, caller, imsi, freetrial.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("bindtype", bindType);
        params.addStringParam("caller", caller);
        params.addStringParam("imsi", imsi);
        params.addStringParam("freetrial", freeTrial);
        return new BusinessLogicalProtocol().buildXmlRequest(params);
    }

    /**
     * Sends the same five values as getParams, starting with caller and imsi. It builds them
     * through buildXmlRequestWithConfig, which also takes the Context and ConfigInfo.
     */
    public String requestWithConfig(Context context,ConfigInfo info) {
    	ProtocolParams params = new ProtocolParams();
    	params.addStringParam("caller", caller);
    	params.addStringParam("imsi", imsi);
        params.addStringParam("userid", userId);
        params.addStringParam("bindtype", bindType);
        params.addStringParam("freetrial", freeTrial);
        return new BusinessLogicalProtocol().buildXmlRequestWithConfig(context, params,info);
    }

    @Override
    public HttpRequest createRequest() {
        return new QueryUserInfoHandler();
    }
}
