/*
 * Builds the "sharedym" request (code 136) carrying user id, id and type as XML. The reply is read
 * by ShareResultParser with format index 1 into a ShareResult. All values are fixed at
 * construction.
 */
package com.iflytek.http.protocol.sharedym;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

public class ShareDymProtocol extends BaseProtocol {
    private String userId;
    private String id;
    private String type;

    public ShareDymProtocol(String userId, String id, String type) {
        super();
        apiName = "sharedym";
        requestCode = 136;
        this.userId = userId;
        this.id = id;
        this.type = type;
    }

    @Override
    public HttpRequest createRequest() {
        // The same parser class and index serve the set, like and share requests here, so they all
        // yield a ShareResult.
        return new GenericRequest(apiName, new ShareResultParser(1));
    }

    @Override
    public String getParams() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("id", id);
        params.addStringParam("type", type);
        return new BusinessLogicalProtocol().buildXmlRequest(params);
    }

}
