/*
 * Collects several kinds of statistics events into the inherited event queue and uploads batches
 * as one platform request. Each add method builds a stat object, drops it when required fields are
 * blank or null, and otherwise records it. AddEventTask calls sendPendingEvents once a batch has
 * moved into uploadingEvents. New-style stats carry a running serial from eventCounter, which
 * uploadEvents resets.
 */
package com.iflytek.ui.helper;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.stat.ActivityStat;
import com.iflytek.stat.CheckStat;
import com.iflytek.stat.ClientEndStat;
import com.iflytek.stat.ClientStartStat;
import com.iflytek.stat.DiyStat;
import com.iflytek.stat.MsgStat;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.SearchStat;
import com.iflytek.stat.SplashImgStat;
import com.iflytek.stat.StatEntry;
import com.iflytek.stat.StatPlatformEvent;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 类名称：StatPlatformEventManager
 * 类描述：统计事件管理类V2
 */
/**
 * 
 *         功能描述: 统计事件管理类
 * 
 */

public class StatPlatformEventManager extends AnalyseEventManager {
	private static StatPlatformEventManager instance;

	/**
	 * <p>
	 * 获取统计事件管理实例
	 * </p>
	 */
	public static StatPlatformEventManager flushEvents() {
		// Creates the shared instance on the first call and returns it.
		if (instance == null) {
			instance = new StatPlatformEventManager();
		}

		return instance;
	}

	/**
	 * 重置事件序号计数
	 */
	public static void uploadEvents() {
		if (instance == null) {
			instance = new StatPlatformEventManager();
		}

		// Creates the instance if needed, so the reset never hits null; the next new-style stat is
		// then numbered "0".
		instance.eventCounter = 0;
	}
	
	private int eventCounter;
	@Override
	public void sendPendingEvents() {
			// Returns without a request when no batch is in flight.
			if (uploadingEvents == null || uploadingEvents.isEmpty()) {
				return;
		}

			StatPlatformEvent event = new StatPlatformEvent();
			event.addEvents(uploadingEvents);
			// The request's outcome goes to the inherited protocolCallback.
			RequestFactory.create(event, protocolCallback,event.getParams());
	}

	/**
	 * <p>
	 * 添加消息统计点
	 * </p>
	 * 
	 * @param msgId
	 */
	public void addMsgStat(String msgId, String action, String sid, String uid) {
		// Message stats need both msgId and sid; action and uid may be blank.
		if (TextLayoutUtils.isNotBlank(msgId) && TextLayoutUtils.isNotBlank(sid)) {
			addEvent(new MsgStat(msgId, action, sid, uid));
		}
	}

	/**
	 * <p>
	 * 活动统计
	 * </p>
	 */
	public void addActivityStat(String FId, String rscType, String rscId,
			String imeiOrCode, String action, String times) {
		// Activity stats are recorded without any argument checks, as are DIY stats below.
		recordEvent(new ActivityStat(FId, rscType, rscId, imeiOrCode, action,
				times));
	}

	public void addCheckStat(String vid, String rscId, String action) {

		// Skipped when vid is blank; rscId and action are not checked.
		if (TextLayoutUtils.isNotBlank(vid)) {
			recordEvent(new CheckStat(vid, rscId, action));
		}
	}

	public void addClientStartStat() {

		recordEvent(new ClientStartStat());

	}

	public void addClientEndStat() {
		// The end-of-client stat goes to CacheForEverHelper instead of this manager's queue.
		CacheForEverHelper.addEvent(new ClientEndStat());
	}

	public void addSplashImgStat(String imgurl, String download) {
		recordEvent(new SplashImgStat(imgurl, download));
	}

	/**
	 * <p>
	 * 搜索统计点
	 * </p>
	 * 
	 * @param result
	 * @param resType
	 * @param item
	 * @param pos
	 * @param action
	 */
	public void addSearchStat(SearchRingAndSuitResult result, String resType,
			String resId, QueryRingResListResult.RingResItem item, String pos, String action) {
		// Skipped when result or action is null; the other arguments may be null.
		if (result != null && action != null) {
			recordEvent(new SearchStat(result, resType, resId, item, pos,
					action));
		}
	}

	/**
	 * <p>
	 * 原创统计
	 * </p>
	 */
	public void addDiyStat(String FId, String nodeVer, String diySource,
			String diyForm, String rscType, String diyId, String action) {
		recordEvent(new DiyStat(FId, nodeVer, diySource, diyForm, rscType,
				diyId, action));
	}

	/**
	 * <p>
	 * 新版本统计
	 * </p>
	 * 
	 * @param page
	 * @param imeiOrCode
	 * @param rscId
	 * @param nodeId
	 * @param pos
	 * @param action
	 * @param times
	 */
	public void addNewStat(String page, String imeiOrCode, String rscId,
			String nodeId, String pos, String action, String times,
			int reportType, ProtocolParams headersParams) {
		// eventCounter++ passes the value from before the increment: after a reset the first stat
		// gets "0" and the next gets "1".
		recordEvent(new NewStat(page, imeiOrCode, rscId, nodeId, pos, action,
				times, reportType, headersParams, String
						.valueOf(eventCounter++)));
	}

	public void addNewStatWithSource(String page, String imeiOrCode,
			String rscType, String rscId, String tagType, String pos,
			String action, String tagName, String nodeId, String times,
			StatEntry source, int reportType,
			ProtocolParams headersParams) {

		// A null source sends empty strings for both its value and its key.
		recordEvent(new NewStat(page, imeiOrCode, rscType, rscId, tagType, pos,
				action, source == null ? "" : source.value, tagName, nodeId,
				times, source == null ? "" : source.key,
				reportType, headersParams, String.valueOf(eventCounter++)));
	}
}
