/*
 * Builds the "q_ringanddiystatus" request, code 157, for one phone number. The request always
 * carries query type "3" and is built as JSON params named "qparam". createParser supplies
 * RingStatusParser for the reply.
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.QpmProtocol;
import com.iflytek.http.protocol.JsonResultParser;

public class RingStatusProtocol extends QpmProtocol {
    private String phoneNumber;
    /**
     * Fixed at "3" with no setter, so every request sends this query type.
     */
    private String queryType = "3";

    public RingStatusProtocol(String phoneno) {
        super();
        this.apiName = "q_ringanddiystatus";
        requestCode = 157;
        phoneNumber = phoneno;
    }

    @Override
    public String getParams() {
        BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("phoneno", phoneNumber);
        params.addStringParam("qtype", queryType);
        // "qparam" is passed to buildJsonRequest as the name for these parameters.
        return protocol.buildJsonRequest(params, "qparam");
    }

    @Override
    protected JsonResultParser createParser() {
        return new RingStatusParser();
    }

}
