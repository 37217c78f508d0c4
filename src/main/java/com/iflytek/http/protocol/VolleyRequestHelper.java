package com.iflytek.http.protocol;

import com.android.volley.Request;

/**
 * 以一个两参数的监听器创建Volley请求，出错时结果为null
 */
public class VolleyRequestHelper {

	public static Request<BaseResult> createRequest(RequestProtocol protocol, final ResponseListener listener) {
		return ProtocolResponseAdapter.createRequest(protocol, new ProtocolResponseAdapter.ResponseCallback() {
			@Override
			public void onVolleyResponse(BaseResult result, int code, boolean error) {
				listener.onResponse(error ? null : result, code);
			}
		});
	}

	public interface ResponseListener {
		void onResponse(BaseResult result, int requestCode);
	}
}
