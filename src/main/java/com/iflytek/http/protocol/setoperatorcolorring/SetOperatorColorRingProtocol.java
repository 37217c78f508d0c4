/*
 * Builds the "setoperatorcolorring" request (code 162). The user, work id and scene come from the
 * constructor. The time and caller are supplied later through the TextProtocol hooks handleText
 * and setExtraParam. The reply is read by SubmitColorRingTaskResultParser, so it yields a
 * SubmitColorringTaskResult rather than a ShareResult.
 */
package com.iflytek.http.protocol.setoperatorcolorring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.TextProtocol;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorRingTaskResultParser;

/**
 * 设置运营商彩铃
 */
public class SetOperatorColorRingProtocol extends TextProtocol {

    private String userId;
    private String workId; // 作品或铃声id
    private String time;
    private String caller;
    private String scene;

    public SetOperatorColorRingProtocol(String uId, String wid, String scene) {
        userId = uId;
        workId = wid;
        apiName = "setoperatorcolorring";
        requestCode = 162;
        this.scene = scene;
    }

    @Override
    public void handleText(String text) {
        // Stores the text as the time parameter; until this is called, the time sent is null.
        time = text;
    }

    @Override
    public void setExtraParam(String otherParam) {
        // The extra parameter becomes the caller sent by getParams; it stays null if this is never
        // called.
        caller = otherParam;
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new SubmitColorRingTaskResultParser());
    }

    @Override
    public String getParams() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("caller", caller);
        params.addStringParam("workid", workId);
        params.addStringParam("scene", scene);
        params.addStringParam("time", time);
        return new BusinessLogicalProtocol().buildXmlRequest(params);
    }
}
