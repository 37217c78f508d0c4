/*
 * Builds the request that saves a work. The constructor fixes the API name "s_wk" and request code
 * 229, and takes the URL, name, operation type and visibility. setWorkInfo, setAwardWord and
 * setVoiceParams fill the remaining fields. getParams packs every field under its short key into a
 * ProtocolParams and turns it into a JSON request string with "qpm". createRequest wraps the API
 * name in a GenericRequest parsed by SaveWorkResponseParser. The setters must run before getParams
 * for their values to go out, and fields never set are still handed to addStringParam as null.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.RequestProtocol;

public class SaveWorkProtocol extends RequestProtocol
{
    private String themeNo;// 主题流水号
    private String activityNo;// 活动流水号
    private String workUrl;// 作品地址
    private String workFormat; // 作品格式
    private String workName; // 作品名称
    private String description;// 描述
    private String opType;// 操作类型
    private String workNo;// 作品流水号
    private String visible;// 是否可见

    private String awardWord;
    
    private String speakerId;
    private String ttsId;
    private String voiceId;

    public SaveWorkProtocol(String workUrl, String workName, String opType, String visible)
    {
        apiName = "s_wk";
        requestCode = 229;
        this.workUrl = workUrl;
        this.workName = workName;
        this.visible = visible;
        this.opType = opType;

        // 获取作品格式
        int idx = workUrl.lastIndexOf(".");
        // Takes the text after the last dot as the format. For example, with "x/a.mp3" the length
        // is 7 and the dot is at 3, so 6 > 3 gives "mp3". A URL ending in a dot leaves workFormat
        // null, a URL with no dot (idx -1) yields the whole URL, and a null URL throws before this
        // point.
        if (workUrl.length() - 1 > idx)
        {
            workFormat = workUrl.substring(idx + 1);
        }
    }

    public void setWorkInfo(String thmno, String actno, String des, String wkno)
    {
        themeNo = thmno;
        activityNo = actno;
        description = des;
        workNo = wkno;
    }

    // 设置获奖字词
    public void setAwardWord(String awordcount)
    {
        awardWord = awordcount;
    }

    public void setVoiceParams(String speakerId,String ttsId,String voiceId){
    	this.speakerId = speakerId;
    	this.voiceId = voiceId;
    	this.ttsId = ttsId;
    }
    
    @Override
    public HttpRequest createRequest()
    {
        // 创建请求对象
        return new GenericRequest(apiName, getParser(), true);
    }

    @Override
    public String getParams()
    {
        ProtocolParams params = new ProtocolParams();
        // 主题流水号
        params.addStringParam("thmno", themeNo);
        // 活动流水号
        params.addStringParam("actno", activityNo);

        // 作品名称
        params.addStringParam("wkname", workName);

        // 作品地址
        params.addStringParam("wkurl", workUrl);

        // 作品格式
        params.addStringParam("wkfmt", workFormat);

        // 描述
        params.addStringParam("desc", description);
        // 操作类型
        params.addStringParam("optype", opType);
        // 作品流水号
        params.addStringParam("wkno", workNo);
        // 是否可见
        params.addStringParam("visible", visible);

        params.addStringParam("aword", awardWord);
        
        params.addStringParam("spid", speakerId);
        params.addStringParam("ttsid", ttsId);
        params.addStringParam("voiceid", voiceId);
       
        // A fresh ProtocolParams is built on each call, so the request reflects the fields as they
        // stand at that moment.
        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        return blp.buildJsonRequest(params, "qpm");
    }

    @Override
    public XmlResultParser getParser()
    {
        return new SaveWorkResponseParser();
    }

}
