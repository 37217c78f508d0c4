/*
 * Describes the modifyuserinfo call: it gathers the caller, user id and nickname, renders them as
 * an XML request body through BusinessLogicalProtocol, and pairs the call with
 * ModifyUserInfoHandler.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.HttpRequest;

public class ModifyUserInfoRequest extends BaseProtocol
{


    private String caller;
    private String userId;
    private String nickname;

    public ModifyUserInfoRequest()
    {
        apiName = "modifyuserinfo";
        requestCode = 117;

    }

    /**
     * The value given to this shared hook becomes the caller parameter.
     */
    @Override
    public void setExtraParam(String country)
    {
        this.caller =country;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    @Override
    public String getParams()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", caller);
        params.addStringParam("userid", userId);
        // split any "]]>" so the nickname cannot close the CDATA section
        params.addStringParam("nickname","<![CDATA[" + String.valueOf(nickname).replace("]]>", "]]]]><![CDATA[>") + "]]>" );
        BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
        return protocol.buildXmlRequest(params);
    }

    @Override
    public HttpRequest createRequest()
    {
        return new ModifyUserInfoHandler();
    }

}
