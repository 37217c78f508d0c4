/*
 * Builds and posts status-bar notifications through one shared builder that uses
 * Notification.Builder on Jelly Bean and later and the field-based Notification below it, then
 * adds auto-cancel and the default sound. Task results and plain messages are posted and cancelled
 * at once so only the ticker text scrolls by. notifyWithIntent instead replaces a lasting
 * notification under a fixed id, using the caller's PendingIntent.
 */
package com.iflytek.ui.data;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.voiceshow22.R;

/**
 * 消息通知工具类
 */
public class NotificationHelper {
	/** 构造通告 **/
	@SuppressWarnings("deprecation")
	@TargetApi(16)
	private static Notification buildNotification(Context context,
			String tickerText, String title, String content, PendingIntent pIntent) {

		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// API 16
			Notification.Builder builder = new Notification.Builder(context)
					.setSmallIcon(R.drawable.icon_small)
					.setTicker(tickerText)
					.setWhen(System.currentTimeMillis()).setContentTitle(title)
					.setContentText(content).setContentIntent(pIntent);
			notification = builder.build();
		} else {
			// API 16 以下
			notification = new Notification();
			notification.icon = R.drawable.icon_small;
			notification.tickerText = tickerText;
			notification.when = System.currentTimeMillis();
			notification.setLatestEventInfo(context, title, content, pIntent);
		}

		// Applied after either branch so both API paths get auto-cancel on tap and the system
		// default sound.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 使用系统默认提示音
		notification.defaults |= Notification.DEFAULT_SOUND;

		return notification;
	}

	/**
	 * 通告任务执行结果
	 * 
	 * @param context
	 * @param taskItem
	 */
	public static void notifyTaskResult(Context context,
			QueryTaskStatusResult.TaskItem taskItem) {
		if (taskItem == null || taskItem.mTaskDesc == null) {
			return;
		}
		
		int requestId = taskItem.getNotifyId();

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The empty Intent uses the task's notify id as request code, giving it its own
		// PendingIntent slot; FLAG_UPDATE_CURRENT refreshes an existing one with that code.
		PendingIntent pIntent = PendingIntent.getActivity(context, requestId,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = buildNotification(context, "√ "
						+ taskItem.mTaskDesc, "", "", pIntent);
		
		manager.notify(requestId, notification);
		
		// 发出后立即取消，只留下滚动提示
		manager.cancel(requestId);
	}

	/**
	 * 简单消息通知
	 * 
	 * @param context
	 * @param msg
	 */
	public static void notifyMessage(Context context, String msg) {
		// Null, empty or whitespace-only messages post nothing.
		if (msg == null || "".equals(msg.trim())) {
			return;
		}
		
		// Fixed id 2 is shared by every plain message.
		int requestId = 2;// 消息id

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent pIntent = PendingIntent.getActivity(context, requestId,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = buildNotification(context, msg, "", "", pIntent);
				
		manager.notify(requestId, notification);

		// 发出后立即取消，只留下滚动提示
		manager.cancel(requestId);
	}

	public static void notifyWithIntent(Context context, String ticker,
			String title, String body, PendingIntent pIntent) {
		int requestId = 4;

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = buildNotification(context, ticker, title, body, pIntent);

		// Cancelling id 4 first clears any earlier notification of this kind; the new one then
		// stays until tapped, when auto-cancel removes it.
		manager.cancel(requestId);
		manager.notify(requestId, notification);
	}
}
