/*
 * Turns the HTTP result of an event upload into handler messages. A success clears the in-flight
 * batch and schedules the next upload, while an error or an unsuccessful result sends message 2 so
 * the batch is requeued.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestListener;

/**
 * 类名称：AnalyseUploadCallback
 * 类描述：统计事件上传结果回调
 */
class AnalyseUploadCallback implements RequestListener {
	final AnalyseEventManager manager;

	AnalyseUploadCallback(AnalyseEventManager manager) {
		this.manager = manager;
	}

	@Override
	public void onHttpRequestError(int requestId, int errorCode, String errorMsg) {
		manager.handler.sendEmptyMessage(2);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		if (result != null && result.requestSuccess()) {
			// With the batch cleared, the next added event can start a new upload.
			manager.uploadingEvents = null;

			// 如果当前等待的事件达到5个以上，则继续转发请求，否则等待5~34秒后继续转发
			if (manager.pendingEvents != null && manager.pendingEvents.size() >= 5) {
				manager.handler.sendEmptyMessage(1);
			} else {
				// nextInt(30) yields 0 to 29, so the delay runs from 5000 ms to 34000 ms; for
				// example 12 gives 17000 ms.
				int time = 5000 + manager.random.nextInt(30) * 1000;
				manager.handler.sendEmptyMessageDelayed(1, time);
			}
		} else {
			// 如果当前等待的事件达到500个以上，则分时间段缓存到文件，否则等待5分钟后继续转发
			manager.handler.sendEmptyMessage(2);
		}
	}

}
