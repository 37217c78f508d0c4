/*
 * Bridges a RequestProtocol to a Volley request. The constructor calls prepare() on the protocol
 * and builds a ProtocolVolleyRequest that reports back to this same object as both its success and
 * its error listener. Either outcome is forwarded to one ResponseCallback together with the
 * protocol's requestCode, so a single callback can tell several requests apart.
 */
package com.iflytek.http.protocol;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ProtocolResponseAdapter implements Response.ErrorListener,
		Response.Listener<BaseResult> {

	// 协议
	private RequestProtocol protocol;
	// 真正的请求对象
	private ProtocolVolleyRequest request;

	// 回调接口
	private ResponseCallback listener;

	public ProtocolResponseAdapter(RequestProtocol p, ResponseCallback cb) {
		this.listener = cb;
		this.protocol = p;
		// With a null protocol, prepare is skipped and request stays null, so createRequest then
		// returns null.
		if (null != protocol) {
			protocol.prepare();
			request = new ProtocolVolleyRequest(protocol, this, this);
		}
	}

	public static ProtocolVolleyRequest createRequest(RequestProtocol p,
			ResponseCallback cb) {
		ProtocolResponseAdapter adapter = new ProtocolResponseAdapter(p, cb);
		return adapter.request;
	}

	/**
	 * Responds to errors that occur while communicating with the server.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		if (null != listener) {
			// On error the callback gets a null result and a true error flag; the code falls back
			// to -1 when there is no protocol.
			int code = -1;
			if (null != protocol) {
				code = protocol.requestCode;
			}
			listener.onVolleyResponse(null, code, true);
		}
	}

	/**
	 * Called when a response is received.
	 */
	@Override
	public void onResponse(BaseResult response) {
		if (null != listener) {
			int code = -1;
			if (null != protocol) {
				code = protocol.requestCode;
			}
			listener.onVolleyResponse(response, code, false);
		}
	}

	/**
	 * 回调接口，监听到有响应时被调用
	 * 
	 */
	static public interface ResponseCallback {
		/**
		 * 当有请求响应的回调
		 * 
		 * @param result
		 *            请求结果
		 * @param code
		 *            请求代码
		 * @param error
		 *            是否在过程中出错，true为出错，false为请求未出错
		 */
		public void onVolleyResponse(BaseResult result, int code, boolean error);
	}
}
