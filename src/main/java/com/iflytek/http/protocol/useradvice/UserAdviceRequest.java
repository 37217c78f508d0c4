/*
 * Describes the user advice request: callers set user id, contact, advice text and source, then
 * getParams turns them into a command XML body and createRequest pairs it with UserAdviceProtocol,
 * which sends it and parses the reply.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolCmdType;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.HttpRequest;

/**
 * 用户意见反馈协议
 */
public class UserAdviceRequest extends BaseProtocol
{

    private String userId;
    private String contact;
    private String adviceInfo;
    private String from;

    public UserAdviceRequest()
    {
        // The API name and request code 107 are the values this request hands to the shared
        // protocol base.
        apiName = "user_advice_request";
        requestCode = 107;
    }

    /**
     * 设置用户ID
     * 
     * @param userId
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * 设置联系方式
     * 
     * @param contact
     */
    public void setContact(String contact)
    {
        this.contact = contact;
    }

    /**
     * 设置意见信息
     * 
     * @param adviceInfo
     */
    public void setAdviceInfo(String adviceInfo)
    {
        this.adviceInfo = adviceInfo;
    }

    /**
     * 
     * 来源
     * 
     * @param from
     */
    public void setFrom(String from)
    {
        this.from = from;
    }

    @Override
    public String getParams()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("contact", contact);
        // The advice text is wrapped in CDATA so free text with markup characters stays literal
        // inside the XML; a null adviceInfo becomes the text null inside the section.
        params.addStringParam("adviceinfo", "<![CDATA[" + adviceInfo + "]]>");
        params.addStringParam("from", from);
        return new BusinessLogicalProtocol().buildCmdXmlRequest(
                ProtocolCmdType.useradvice, params);
    }

    @Override
    public HttpRequest createRequest()
    {
        return new UserAdviceProtocol();
    }

}
