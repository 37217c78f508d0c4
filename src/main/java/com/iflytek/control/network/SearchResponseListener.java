/*
 * Routes Volley results back to the search manager. It always cancels the pending timeout first,
 * then handles only protocol code 217, turning errors into onNetWorkError and successful responses
 * into onResponse.
 */
package com.iflytek.control.network;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseAdapter;

class SearchResponseListener implements ProtocolResponseAdapter.ResponseCallback {
    final SearchMatchWordManager owner;

    SearchResponseListener(SearchMatchWordManager owner) {
        this.owner = owner;
    }

    @Override
    public void onVolleyResponse(BaseResult response, int protocolCode,
            boolean isError) {
        owner.cancelTimeout(protocolCode);
        switch (protocolCode) {
        case 217:
            if (isError) {
                if (response != null) {
                    owner.callback.onNetWorkError(response.getReturnCode(),
                            response.getReturnDesc());
                } else {
                    owner.callback.onNetWorkError("-1", "devuser请求接口失败");
                }
            } else {
                // A response without an error flag that still fails requestSuccess() produces no
                // callback at all.
                if ((response != null) && response.requestSuccess()) {
                    owner.onResponse(response);
                }
            }
            break;
        default:
            break;
        }
    }
}
