/*
 * Cancels every request in a Volley RequestQueue by passing cancelAll a filter that accepts all
 * requests.
 */
package com.iflytek.ui.helper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * 类名称：RequestFilterHelper
 * 类描述：请求过滤管理类
 */
public class RequestFilterHelper {
	private static final class AcceptAllFilter implements RequestQueue.RequestFilter {
		private static AcceptAllFilter instance = null;

		/**
		 * One filter object is created lazily and reused for every cancel call.
		 */
		public final static AcceptAllFilter getInstance() {
			if (instance == null)
				instance = new AcceptAllFilter();
			return instance;
		}

		/**
		 * 接受所有请求
		 */
		@Override
		public boolean apply(Request<?> request) {
			return true;
		}
	}

	public final static void cancelAllRequests(final RequestQueue requestQueue) {
		// requestQueue is dereferenced directly, so it must not be null.
		requestQueue.cancelAll(AcceptAllFilter.getInstance());
	}
}
