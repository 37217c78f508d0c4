/*
 * Supplies the single AnalyseEventManager used for statistic events. The record methods check a
 * few required fields and build an EvtData event, which recordEvent queues for batching.
 * sendPendingEvents sends the current uploadingEvents batch as one EvtStatProtocol request, with
 * the shared protocolCallback. An event whose required fields are blank is dropped without notice,
 * and each method requires its own set of fields.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.evtstat.EvtData;
import com.iflytek.http.protocol.evtstat.EvtStatProtocol;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.TextLayoutUtils;

public class StatEventManager extends AnalyseEventManager{

	private static StatEventManager instance;
	
	private String statType="99";
	private String otherLabel="其他";
	
	/**
	 * Built lazily on first use; the constructor also creates the handler and upload callback from
	 * the base class.
	 */
	public static StatEventManager getInstance() {
		if (instance == null) {
			instance = new StatEventManager();
		}
		return instance;
	}

	/**
	 * Only makes sure the single instance exists; it does not start an upload itself.
	 */
	public static void uploadEvents() {
		if (instance == null) {
			instance = new StatEventManager();
		}

	}

	@Override
	public void sendPendingEvents() {
		// Called from the base class once a batch is ready; an empty or null batch sends nothing.
		if (uploadingEvents != null && !uploadingEvents.isEmpty()) {
			EvtStatProtocol protocol = new EvtStatProtocol();
			protocol.addEvents(uploadingEvents);
			RequestFactory.create(protocol, protocolCallback, protocol.getParams(), MyApplication.getInstance());
		}
	}
	

	
	public void recordCtgRingEvent(String ringId, String ringName, String ctgId, String ctgName, String resType,
	            						String behavior) {
		// Requires ringId, ctgName and behavior; ringName, ctgId and resType may be blank.
		if (TextLayoutUtils.isNotBlank(ringId) && TextLayoutUtils.isNotBlank(ctgName) && TextLayoutUtils.isNotBlank(behavior)) {
			recordEvent(EvtData.createCtgRingEvent(ringId, ringName, ctgId, ctgName, resType, behavior));
		}
	}
	
	public void recordActEvent(String ringId, String ringName, String ctgId, String ctgName, String resType,
								String behavior) {
		// Requires ringId, ringName and behavior; unlike the category event, ctgName may be blank
		// here.
		if(TextLayoutUtils.isNotBlank(ringId) && TextLayoutUtils.isNotBlank(ringName) && TextLayoutUtils.isNotBlank(behavior)) {
			recordEvent(EvtData.createActEvent(ringId, ringName, ctgId, ctgName, resType, behavior));
		}
	}
	
	public void recordActEventDetailed(String ringId, String ringName, String ctgId, String ctgName, String resType,
			String consumeLable, String consumeType, String behavior) {
		// Requires ctgName rather than ringName, and additionally passes the consume label and
		// type to the event.
		if(TextLayoutUtils.isNotBlank(ringId) && TextLayoutUtils.isNotBlank(ctgName) && TextLayoutUtils.isNotBlank(behavior)) {
			recordEvent(EvtData.createActEvent(ringId, ringName, ctgId, ctgName, resType, consumeLable, consumeType, behavior));
		}
	}
	
	public void recordSearchEvent(String ringId,String ringName,String ctgId,String ctgName, String keyword,String resType,String behavior) {
		// The only record method that requires ctgId; keyword and ctgName may be blank.
		if(TextLayoutUtils.isNotBlank(ringId) && TextLayoutUtils.isNotBlank(ringName) && TextLayoutUtils.isNotBlank(ctgId) && TextLayoutUtils.isNotBlank(behavior)) {
			recordEvent(EvtData.createSearchEvent(ringId, ringName, ctgId, ctgName,keyword, resType, behavior));
		}
	}
	
	public void recordCurRingEvent(String ringId, String ringName, String ctgId, String ctgName, String resType,
			String behavior) {
		if (TextLayoutUtils.isNotBlank(ringId) && TextLayoutUtils.isNotBlank(ringName) && TextLayoutUtils.isNotBlank(behavior)) {
			recordEvent(EvtData.createCurRingEvent(ringId, ringName, ctgId, ctgName, resType, behavior));
		}
	}

 /**
 * Event统计记录
 */
public void recordEvent(String serviceType,String usePeople,String userTel,String useTime,String appid,String resId,String extra1,String extra2,String extra3) {
	// Requires serviceType, usePeople and extra3; all other fields are passed through as given.
	if(TextLayoutUtils.isNotBlank(serviceType) && TextLayoutUtils.isNotBlank(usePeople) && TextLayoutUtils.isNotBlank(extra3)) {
		recordEvent(EvtData.createEvent(serviceType,usePeople,userTel,useTime,appid,resId,extra1,extra2,extra3));
	}
}

	/**
	 * 记录一次因网络失败的下载(以文件名标识铃声)
	 */
	public void onDownloadFailedEvent(String fileName) {
		// The file name is used as both ring id and name, and the page fields are this manager's
		// fixed values. It goes through recordActEvent, so a blank fileName drops the event.
		recordActEvent(fileName, fileName, getPageId(), getPageName(), EvtData.IT_TYPE_RING, "download_failed");
	}

	public String getPageId() {
		return statType;
	}

	public String getPageName() {
		return otherLabel;
	}
	
	 
}
