/*
 * Builds the "submitcolorringtask" request (code 154) from the register type, caller, user, work
 * id, type, name, task type, uncheck flag and scene given to the constructor, plus an optional fee
 * type. getParams assembles these into XML through BusinessLogicalProtocol and wraps a non-blank
 * name in CDATA. SubmitColorRingTaskResultParser reads the reply.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.utility.TextLayoutUtils;

public class SubmitColorRingTaskProtocol extends BaseProtocol {

    private String registerType;
    private String caller;
    private String userId;
    private String id;// 铃声id
    private String type;// 铃声类型
    private String name;// 显示名称
    private String time; // 时间
    /**
     * The constructor always overwrites this default with its taskType argument, so a null
     * argument sends null rather than "1".
     */
    private String taskType = "1";
    private String feeType; // 0001 或 0002
    private boolean isUncheck; // 是否免审
    private String scene;//做铃声来源

    public SubmitColorRingTaskProtocol(int registerType, String caller,
            String uId, String workid, String type, String name, String taskType, boolean isUncheck, String scene) {
        super();
        apiName = "submitcolorringtask";
        requestCode = 154;
        this.taskType = taskType;
        // The int register type is sent as its decimal string; for example, 2 becomes "2".
        this.registerType = String.valueOf(registerType);
        this.caller = caller;
        userId = uId;
        this.id = workid;
        this.type = type;
        this.name = name;
        this.isUncheck = isUncheck;
        this.scene = scene;
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new SubmitColorRingTaskResultParser());
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
        // 必须在这两个值中，否则会出错
        if (this.feeType != null && !("0001".equals(feeType) || "0002".equals(feeType))) {
            throw new IllegalArgumentException("设置参数错误");
        }
    }

    @Override
    public String getParams() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("registertype", registerType);
        params.addStringParam("caller", caller);
        params.addStringParam("userid", userId);
        params.addStringParam("id", id);
        params.addStringParam("type", type);

        params.addStringParam("feetype", feeType);
        // As in the v3 ring request, "x]]>y" is sent as "<![CDATA[x]]]]><![CDATA[>y]]>", while a
        // null or blank name is sent as it is.
        if (name != null && !TextLayoutUtils.isBlank(name)) {
            // 名字加上CData标签，名字中的"]]>"拆开以免提前结束CData
            params.addStringParam("name", "<![CDATA[" + name.replace("]]>", "]]]]><![CDATA[>") + "]]>");
        } else {
            params.addStringParam("name", name);
        }
        params.addStringParam("time", time);
        params.addStringParam("tasktype", taskType);
        // true sends "1" and false sends "0".
        params.addStringParam("isuncheck", isUncheck ? "1" : "0");
        params.addStringParam("scene", scene);
        return new BusinessLogicalProtocol().buildXmlRequest(params);
    }
}
