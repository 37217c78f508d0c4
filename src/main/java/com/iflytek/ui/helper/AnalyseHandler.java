/*
 * Runs the upload loop's two steps on the handler's thread. Message 1 uploads pending events, and
 * message 2 recovers from a failed upload by returning the batch to the pending list and
 * scheduling a retry.
 */
package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.Message;

/**
 * 类名称：AnalyseHandler
 * 类描述：统计事件上传与缓存的消息处理类
 */
class AnalyseHandler extends Handler {
	final AnalyseEventManager manager;

	AnalyseHandler(AnalyseEventManager manager) {
		this.manager = manager;

	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// 上传等待中的事件
			case 1:
				// Drops other queued upload requests, so several triggers collapse into one
				// upload.
				removeMessages(1);
				AnalyseEventManager.uploadPendingEvents(manager);
				break;

			// 上传失败：将事件放回等待队列，过多时缓存到文件
			case 2:
				synchronized (manager) {
				// When no batch is in flight, nothing happens here, not even a retry.
				if (manager.uploadingEvents != null && !manager.uploadingEvents.isEmpty()) {
					if (manager.pendingEvents == null) {
						manager.pendingEvents = manager.uploadingEvents;
					} else {
						// The failed batch goes in front, so it is retried before events added
						// since.
						manager.pendingEvents.addAll(0, manager.uploadingEvents);
					}
					manager.uploadingEvents = null;

					// More than 500 events are written to the file cache and dropped from memory;
					// the retry then fires after 300000 ms, five minutes.
					if (manager.pendingEvents != null && manager.pendingEvents.size() > 500) {
						manager.saveCachedEvents();
						manager.pendingEvents = null;
					}
					sendEmptyMessageDelayed(1, 5 * 60 * 1000);
				}
				}
				break;
		}
	}

}
