/*
 * Broadcast receiver for the local push alarm: when local push is enabled, it shows a notification
 * that opens NotificationStartClientActivity, records a stat message and reschedules the alarm
 * through the owning LocalPushScheduler.
 */
package com.iflytek.ui.helper;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.NotificationHelper;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

/*******************************************************************************
 * PushReceiver
 * 本地推送广播接收类
 ******************************************************************************/
class PushReceiver extends BroadcastReceiver {

	final LocalPushScheduler scheduler;

	PushReceiver(LocalPushScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// 只有开启定时推送功能才发送通知提醒
		if (scheduler.isLocalPushEnabled() == false) {
			return;
		}

		QueryConfigsResult result = MyApplication.getInstance()
				.getConfigsResult();
		// Without a local push config there is neither text nor interval, so nothing is shown or
		// rescheduled.
		if (result == null || result.mLocalPushConfig == null)
			return;

		String text = result.mLocalPushConfig.text;
		if (TextLayoutUtils.isBlank(text)) {
			// A blank configured text falls back to a string resource.
			text = context.getString(R.string.localpush_tip);
		}
		Intent resultIntent = new Intent(scheduler.context, NotificationStartClientActivity.class);
		resultIntent.putExtra("from_type",
				"type_local_push");
		resultIntent.putExtra("local_push_pageid",
				result.mLocalPushConfig.id);
		// Needed because the activity is started from outside an activity context.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
		// latest page id is used.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				scheduler.context, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationHelper.notifyWithIntent(context, text, MyApplication.appLabel, text, pendingIntent); 
		// After the stat is recorded, the alarm is rescheduled for interval seconds, so each
		// delivery arms the next one.
		StatPlatformEventManager.flushEvents().addMsgStat("localpushmsg", "酷音使用提醒", "2", "");
		//刷新定时器
		scheduler.startAlarmSeconds(result.mLocalPushConfig.interval);
	}

}
