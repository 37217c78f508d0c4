/*
 * Builds the makeandsubmitcolorringtask call. The constructor fixes the caller identity, names and
 * format. Setters add optional theme, fee type, duration and script info. getParams merges these
 * with scriptInfo through buildUploadScriptXml. createRequest sends the call through a
 * GenericRequest that reads the reply with SubmitColorRingTaskResultParser.
 */
package com.iflytek.http.protocol.makeandsubmitcolorringtask;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorRingTaskResultParser;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

public class MakeAndSubmitColorRingTaskRequest extends BaseProtocol
{
    private String registerType;

    private String userId;

    private String caller;

    private String name;

    private String desc;

    private String time;

    private boolean isUncheck;

    private String themeId;

    private String format;

    private String feeType;

    private int duration;

    private String makeWorksGuid;
    private UploadScriptInfo scriptInfo;

    public MakeAndSubmitColorRingTaskRequest(int registerType, String caller,
            String userId, String desc, String name, boolean isUncheck, String format,
            String makeWorksGuid)
    {
        apiName = "makeandsubmitcolorringtask";
        requestCode = 155;
        // Stored as text because every parameter goes out as a string; a type of 2 becomes "2".
        this.registerType = registerType + "";
        this.userId = userId;
        this.caller = caller;
        this.name = name;
        this.desc = desc;
        this.isUncheck = isUncheck;
        this.format = format;
        this.makeWorksGuid = makeWorksGuid;
    }



	@Override
	public HttpRequest createRequest() {
        return new GenericRequest(apiName, new SubmitColorRingTaskResultParser());
	}

    public void setFeeType(String feeType)
    {
        this.feeType = feeType;
        // Only null, 0001 and 0002 are accepted. The value is stored before it is checked, so a
        // rejected code stays in the field when the exception propagates.
        if (feeType != null
                && (!"0001".equals(feeType)&&!"0002".equals(feeType)))
        {
            throw new IllegalArgumentException("设置参数错误");
        }
    }
    

    @Override
    public String getParams()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("registertype", registerType);
        params.addStringParam("userid", userId);
        params.addStringParam("caller", caller);
        params.addStringParam("name", name);
        params.addStringParam("desc", desc);
        params.addStringParam("time", time);
        // The flag is sent as 1 for true and 0 for false.
        params.addStringParam("isuncheck", isUncheck ? "1" : "0");
        params.addStringParam("themeid", themeId);
        params.addStringParam("format", format);
        params.addStringParam("feetype", feeType);
        // Unless setDuration was called, the int default 0 is sent.
        params.addStringParam("duration", duration + "");
        params.addStringParam("makeworksguid", makeWorksGuid);

        BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
        return protocol.buildUploadScriptXml(scriptInfo, params);
    }

    public void setScriptInfo(UploadScriptInfo upLoadScriptInfo)
    {
        this.scriptInfo = upLoadScriptInfo;
    }

    public void setThemeId(String themeId)
    {
        this.themeId = themeId;
    }



    public void setDuration(int duration)
    {
        // Durations below one are raised to one, so 0 and -5 both become 1; larger values pass
        // through unchanged.
        if(duration<1)
        {
            duration=1;
        }
        this.duration = duration;
    }


}
