/*
 * Queues one statistics event on the manager and, when no batch is uploading, may start a new
 * upload. Under the manager's lock it appends the event and prepends any events restored from the
 * file cache. Once the list holds at least five events, the whole pending list becomes the
 * uploading batch.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.DebugLog;

import java.util.ArrayList;

/**
 * 类名称：AddEventTask
 * 类描述：向handler发送添加消息的事件类
 */

class AddEventTask implements Runnable {
	final AnalyseEventManager manager;
	final AnalyseEventManager.BaseEvtData data;

	AddEventTask(AnalyseEventManager manager, AnalyseEventManager.BaseEvtData data) {
		this.manager = manager;
		this.data = data;

	}

	@Override
	public void run() {
		synchronized (manager) {
		if (manager.pendingEvents == null) {
			manager.pendingEvents = new ArrayList<AnalyseEventManager.BaseEvtData>();
		}
		
		manager.pendingEvents.add(data);
		
		DebugLog.error("", "addEventV1 size = " + manager.pendingEvents.size());
		
		if (manager.uploadingEvents == null) {
			ArrayList<AnalyseEventManager.BaseEvtData> loadedEvents = null;
			if (manager.cacheLoadPending) {
				loadedEvents = manager.loadCachedEvents();
			}
			
			if (loadedEvents != null) {
				// Restored events are placed in front of everything added in memory, including the
				// event just added.
				manager.pendingEvents.addAll(0, loadedEvents);
			}

			// Example: four events pending plus this one makes five, so the list becomes
			// uploadingEvents, pending is reset to null, and the next add starts a fresh list.
			if (manager.pendingEvents != null && manager.pendingEvents.size() >= 5) {
				manager.uploadingEvents = manager.pendingEvents;
				manager.pendingEvents = null;
				
				manager.sendPendingEvents();
			}
		}
		}
	}
}
