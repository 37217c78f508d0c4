/*
 * Builds an XML request carrying user id, id and set type, and reads the reply with
 * ShareResultParser using format index 1. The user id is set through setUserId before getParams.
 * The id and set type are sent as they stand in their fields.
 */
package com.iflytek.http.protocol.setorcancelenjoyuser;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

public class SetOrCancelEnjoyUserProtocol extends BaseProtocol {
    private String userId;
    private String id;
    private String setType;

    public String getId() {
        // Returns the same value that getParams sends as the "id" parameter.
        return id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
        params.addStringParam("settype", setType);

        return new BusinessLogicalProtocol().buildXmlRequest(params);
    }
}
