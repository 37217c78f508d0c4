/*
 * Describes the login call: setters collect the account details, getParams packs them into the XML
 * request body through ProtocolParams and BusinessLogicalProtocol, and createRequest pairs the
 * call with LoginHandler for sending and parsing. Every setter is optional, and fields left unset
 * reach addStringParam as null.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.HttpRequest;

public class LoginRequest extends BaseProtocol
{


    private String account;
    private String accType;
    private String nickname;
    private String picUrl;
    private String token;
    private String freeTrial;

    public LoginRequest()
    {
        apiName = "login";
        requestCode = 105;

    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setAccType(String accType)
    {
        this.accType = accType;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setPicUrl(String picUrl)
    {
        this.picUrl = picUrl;
    }

    public void setFreeTrial(String freeTrial)
    {
        this.freeTrial = freeTrial;
    }

    @Override
    public String getParams()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("account", account);
        params.addStringParam("acctype", accType);
        // split any "]]>" so the nickname cannot close the CDATA section
        params.addStringParam("nickname", nickname == null ? nickname
                : "<![CDATA[" + nickname.replace("]]>", "]]]]><![CDATA[>") + "]]>");
        params.addStringParam("picurl", picUrl);
        params.addStringParam("token", token);
        params.addStringParam("freetrial", freeTrial);
        BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
        return protocol.buildXmlRequest(params);
    }

    @Override
    public HttpRequest createRequest()
    {

        // Each call builds a fresh handler, so no parse state is shared between requests.
        return new LoginHandler();
    }

}
