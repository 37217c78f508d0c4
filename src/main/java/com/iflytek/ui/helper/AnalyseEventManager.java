/*
 * Collects analytics events in memory and uploads them in batches through a subclass's
 * sendPendingEvents. addEvent queues each event and schedules a flush on the handler; flushEvents
 * moves the queue into uploadingEvents, but only when no batch is already there. uploadEvents then
 * puts events cached on disk ahead of the batch. saveCachedEvents writes the pending queue to the
 * permanent cache, and cacheLoadPending marks that those events must be reloaded before the next
 * upload.
 */
package com.iflytek.ui.helper;

import android.os.Handler;

import com.iflytek.utility.NetworkTypeUtil;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public abstract class AnalyseEventManager {
	
	public static class BaseEvtData implements Serializable {

		private static final long serialVersionUID = -1150412127175966504L;
	}

	/**
	 * The callback created in the constructor; subclasses pass it to their upload requests.
	 */
	public RequestListener protocolCallback;
	protected ArrayList<BaseEvtData> pendingEvents;
	protected ArrayList<BaseEvtData> uploadingEvents;
	Random random = new Random();

	Handler handler;
	/**
	 * While true, the next upload first loads and clears the disk cache; loadCachedEvents resets
	 * it and saveCachedEvents sets it again.
	 */
	protected boolean cacheLoadPending = true;

	public AnalyseEventManager() {
		handler = new AnalyseHandler(this);
		protocolCallback = new AnalyseUploadCallback(this);
		cacheLoadPending = true;
	}

	public ArrayList<BaseEvtData> loadCachedEvents() {
		ArrayList<BaseEvtData> datas = CacheForEverHelper.loadEvents();
		// The cache is cleared right after loading, so the same events are not loaded again by a
		// later upload.
		CacheForEverHelper.clearEvents();
		cacheLoadPending = false;
		return datas;
	}

	public void saveCachedEvents() {
		cacheLoadPending = true;
		if (pendingEvents != null && pendingEvents.size() > 1000) {
			int total = pendingEvents.size();
			// keep only the newest 1000 events
			pendingEvents = new ArrayList<BaseEvtData>(pendingEvents.subList(total - 1000, total));
		}

		CacheForEverHelper.addEvents(pendingEvents);
	}

	public final synchronized void addEvent(BaseEvtData event) {
		if (pendingEvents == null) {
			pendingEvents = new ArrayList<BaseEvtData>();
		}
		pendingEvents.add(event);
		// message 1 flushes the pending events: at once from 5 events on, otherwise after a random delay
		handler.removeMessages(1);
		if (pendingEvents.size() >= 5) {
			handler.sendEmptyMessage(1);
		} else {
			// nextInt(30) gives 0 to 29, so the flush comes 5 to 34 seconds after the last event
			// added. Each new event restarts this wait.
			int delay = random.nextInt(30) * 1000 + 5000;
			handler.sendEmptyMessageDelayed(1, delay);
		}

	}

	private synchronized void flushEvents() {
		if (pendingEvents != null) {
			DebugLog.error("", "addEventV2 size = " + pendingEvents.size());
		}

		// A non-null uploadingEvents means a batch is still in flight; new events then stay in
		// pendingEvents for a later flush.
		if (uploadingEvents == null) {
			uploadingEvents = pendingEvents;
			pendingEvents = null;
			uploadEvents();
		}
	}

	/**
	 * 上传等待中的事件(由AnalyseHandler触发)
	 */
	static void uploadPendingEvents(AnalyseEventManager manager) {
		manager.flushEvents();
	}

	private void uploadEvents() {
		ArrayList<BaseEvtData> cachedEvents = null;
		if (cacheLoadPending) {
			cachedEvents = loadCachedEvents();
		}
		if (cachedEvents != null) {
			if (uploadingEvents == null) {
				uploadingEvents = cachedEvents;
			} else {
				// Cached events go in at index 0, ahead of the new ones, so older events come
				// first in the batch.
				uploadingEvents.addAll(0, cachedEvents);
			}
		}

		if (uploadingEvents != null && !uploadingEvents.isEmpty()) {
			sendPendingEvents();
		}
	}

	public synchronized void postEvent(BaseEvtData event) {
		handler.post(new AddEventTask(this, event));
	}

	public void recordEvent(BaseEvtData event) {
		// On wifi the event is added on the calling thread; on other network types it is posted to
		// the handler as an AddEventTask.
		if("wifi".equalsIgnoreCase(NetworkTypeUtil.getNetworkType(MyApplication.getInstance()))) {
			addEvent(event);
		} else {
			postEvent(event);
		}
	}



	public abstract void sendPendingEvents();


}
