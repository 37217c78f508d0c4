/*
 * Builds the "setOrcancelenjoywork" request (code 133), sending a user, an id, a type and a set
 * type derived from a boolean. The reply is read with ShareResultParser using format index 1. The
 * scene value is read from MyApplication when getParams runs, not stored at construction.
 */
package com.iflytek.http.protocol.setorcancellike;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;
import com.iflytek.ui.MyApplication;

public class SetOrCancelLikeProtocol extends BaseProtocol {
    private String userId;
    private String id;
    private String type;
    private String enjoySetType;

    public SetOrCancelLikeProtocol(String userId, String id, String type, boolean isEnjoy) {
        super();
        apiName = "setOrcancelenjoywork";
        requestCode = 133;
        this.userId = userId;
        this.id = id;
        this.type = type;
        // true becomes settype "1" and false becomes "0".
        enjoySetType = isEnjoy ? "1" : "0";
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new ShareResultParser(1));
    }

    @Override
    public String getParams() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("id", id);
        params.addStringParam("type", type);
        params.addStringParam("settype", enjoySetType);
        // Read at call time, so it reflects the application's current user when the request is
        // built, not when this protocol was constructed.
        params.addStringParam("scene", MyApplication.getInstance().getCurrentUserId());
        return new BusinessLogicalProtocol().buildXmlRequest(params);
    }
}
