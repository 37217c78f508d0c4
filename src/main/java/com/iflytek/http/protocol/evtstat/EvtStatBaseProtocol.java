/*
 * Base for event-statistics protocols. It holds a list of queued event records for subclasses to
 * serialise, and addEvents appends a batch to that list.
 */
package com.iflytek.http.protocol.evtstat;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.ui.helper.AnalyseEventManager;

import java.util.ArrayList;
import java.util.List;

public abstract class EvtStatBaseProtocol extends BaseProtocol {

	public List<AnalyseEventManager.BaseEvtData> events;

	public EvtStatBaseProtocol() {
		events = new ArrayList<AnalyseEventManager.BaseEvtData>();
	}

	public void addEvents(List<AnalyseEventManager.BaseEvtData> eventData) {
		// A null batch is ignored; duplicates are not filtered out.
		if (eventData != null)
			events.addAll(eventData);
	}

}
