/*
 * Builds the request that sets a colour ring by id under the "setcolorringbyidv3" API with request
 * code 130. The reply is read by a ShareResultParser with format index 1. The constructor takes
 * the ring data. handleText can replace the time and setCheckRingAndDiyStatus can set the status
 * flag, and both must run before getParams. getParams then turns all fields into an XML request
 * through BusinessLogicalProtocol.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheManager;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.TextProtocol;
import com.iflytek.utility.TextLayoutUtils;

public class SetColorRingByIdV3Protocol extends TextProtocol {
    private String userId;
    private String ringId;
    private String type;
    private String name;
    private String time;
    private String freeTrial;
    private String scene;

    private boolean isUncheck = false;
    private boolean isAddMoney = true; // 默认加钱

    /**
     * When false, getParams does not send "1" outright; it decides the value from the cached
     * per-user statuses instead.
     */
    private boolean checkRingAndDiyStatus = false;

    public SetColorRingByIdV3Protocol(String userId, String ringId, String type, String name, String time, boolean isUncheck, String freeTrial, String scene) {
        super();
        apiName = "setcolorringbyidv3";
        requestCode = 130;
        this.userId = userId;
        this.ringId = ringId;
        this.type = type;
        this.name = name;
        this.time = time;
        this.isUncheck = isUncheck;
        this.freeTrial = freeTrial;
        this.scene = scene;
    }

    public void setCheckRingAndDiyStatus(boolean checkRingAndDiyStatus) {
        this.checkRingAndDiyStatus = checkRingAndDiyStatus;
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new ShareResultParser(1));
    }

    @Override
    public void setExtraParam(String otherParam) {
    }

    @Override
    public String getParams() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("id", ringId);
        params.addStringParam("type", type);

        // For example, the name "a]]>b" is sent as "<![CDATA[a]]]]><![CDATA[>b]]>", which an XML
        // reader joins back into "a]]>b".
        if (name != null && !TextLayoutUtils.isBlank(name)) {
            // 名字加上CData标签，名字中的"]]>"拆开以免提前结束CData
            params.addStringParam("name", "<![CDATA[" + name.replace("]]>", "]]]]><![CDATA[>") + "]]>");
        } else {
            // A null or blank name is passed through as it is, without CDATA.
            params.addStringParam("name", name);
        }
        params.addStringParam("time", time);
        params.addStringParam("isuncheck", isUncheck ? "1" : "0");
        params.addStringParam("freetrial", freeTrial);
        params.addStringParam("isaddmoney", isAddMoney ? "1" : "0");
        params.addStringParam("scene", scene);
        // Sends "1" when the flag is set. Otherwise it sends "0" only when CacheManager reports
        // both the DIY and ring status true for this user, and "1" in every other case. For
        // example, flag false with isDyStatus true and isRingStatus false gives "1".
        params.addStringParam("ischeckringanddiystatus", checkRingAndDiyStatus ? "1" : CacheManager.isDyStatus(userId) && CacheManager.isRingStatus(userId) ? "0" : "1");
        return new BusinessLogicalProtocol().buildXmlRequest(params);
    }

    @Override
    public void handleText(String time) {
        // Replaces the time given to the constructor; it must be called before getParams for the
        // new value to be sent.
        this.time = time;
    }
}
