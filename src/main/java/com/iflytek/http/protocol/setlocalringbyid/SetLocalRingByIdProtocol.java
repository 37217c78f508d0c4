/*
 * Builds the "setlocalringbyid" request (code 135), sending user, ring id, type, dymid, set type
 * and audio URL as XML. The reply is read with the shared ShareResultParser using format index 1.
 * Only the add-money flag can change after construction, through setAddMoney, which must be called
 * before getParams to take effect.
 */
package com.iflytek.http.protocol.setlocalringbyid;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

public class SetLocalRingByIdProtocol extends BaseProtocol {

    private String userId;
    private String ringId;
    private String type;
    private String setType;
    private String audioUrl;
    private String dymId;
    /**
     * Sent as "1" unless setAddMoney(false) is called first.
     */
    private boolean isAddMoney = true;

    public SetLocalRingByIdProtocol(String userId, String ringId, String type, String setType, String audioUrl, String dymId) {
        super();
        apiName = "setlocalringbyid";
        requestCode = 135;
        this.userId = userId;
        this.ringId = ringId;
        this.type = type;
        this.setType = setType;
        this.audioUrl = audioUrl;
        this.dymId = dymId;
    }

    public void setAddMoney(boolean isAddMoney) {
        this.isAddMoney = isAddMoney;
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new ShareResultParser(1));
    }

    @Override
    public String getParams() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("id", ringId);
        params.addStringParam("type", type);
        params.addStringParam("dymid", dymId);
        params.addStringParam("settype", setType);
        params.addStringParam("audiourl", audioUrl);
        // Boolean flags are sent to the server as the strings "1" or "0", the same as in the other
        // protocols here.
        params.addStringParam("isaddmoney", isAddMoney ? "1" : "0");
        return new BusinessLogicalProtocol().buildXmlRequest(params);
    }
}
