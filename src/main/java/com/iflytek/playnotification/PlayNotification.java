/*
 * Owns one ongoing notification, posted under fixed id 3, whose custom views show the ring name,
 * the author and either a play button or a loading bar. The constructor builds the views and the
 * notification but does not post them. Posting happens through `pushNotification`, which
 * `updatePlayState` calls only when the shown state changes. `viewState` caches that state to
 * avoid repeated posts.
 */
package com.iflytek.playnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.voiceshow22.R;

/**
 * 封装了铃音播放状态、具体的铃音信息，以及图标view样式
 */
public class PlayNotification {
	private Notification notification;
    private NotificationManager notificationManager;
    private Context context;
    public RemoteViews remoteViews;
    /**
     * -1 means not yet set, 0 shows the start icon, 1 the loading bar and 2 the stop icon.
     */
    private int viewState = -1;
    
    public PlayNotification(Context _context, String ringName, String authorName) {
        notificationManager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = _context;
        updateViews(ringName, authorName);
        buildNotification(ringName);
    }
    
	private void updateViews(String ringName, String authorName) {
    	// A fresh `RemoteViews` replaces any earlier one, so `viewState` is reset to force the
    	// next state update to push.
    	this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_ringplay_layout);
    	this.remoteViews.setTextViewText(R.id.ringname, ringName);
		this.remoteViews.setTextViewText(R.id.author, authorName);
		this.remoteViews.setImageViewResource(R.id.play_btn, R.drawable.btn_play_start);
		this.remoteViews.setViewVisibility(R.id.play_btn, View.VISIBLE);
		this.remoteViews.setViewVisibility(R.id.play_loadingbar, View.GONE);
        viewState = -1; 
    }
    
	private void buildNotification(String ringName) {
    	this.notification = new Notification();
		notification.icon = R.drawable.icon_small;
		notification.tickerText = ringName;
		notification.when = System.currentTimeMillis();
		// `FLAG_ONGOING_EVENT` keeps the notification from being cleared by the user until
		// `cancelNotification`.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = remoteViews;
		Intent intent = new Intent(context, NotificationStartClientActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tapping the body opens `NotificationStartClientActivity`. Request code 0 keeps this
		// pending intent apart from the button ones below.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pi;
		// SDK版本大于11时才设置通知栏按钮的点击事件
		if (Build.VERSION.SDK_INT > 11) {
			Intent cancelRPNReceiverIntent = new Intent();
			cancelRPNReceiverIntent.setAction("RPNReceiver.logoutclient");
			PendingIntent cancelRPNReceiverPendingIntent = PendingIntent.getBroadcast(context, 1, cancelRPNReceiverIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.logout_client, cancelRPNReceiverPendingIntent);
	
			Intent playIntent = new Intent();
			playIntent.setAction("RPNReceiver.play");
			PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 2, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.play_btn, playPendingIntent);
			// The loading bar sends the same play broadcast, so a tap while loading acts like the
			// play button.
			remoteViews.setOnClickPendingIntent(R.id.play_loadingbar, playPendingIntent);
		}
    }
    
    /**
     * Changes the text only; the caller must push, as `UiHandler` does, for it to appear.
     */
    public void updateTitle(String ringName, String authorName) {
    	if (notification == null) {
    		return;
    	}
    	remoteViews.setTextViewText(R.id.ringname, ringName);
		remoteViews.setTextViewText(R.id.author, authorName);
    }
    
    /**
     * Pushes only on a change of state. For example, two `(false, true)` calls in a row set the
     * stop icon and notify once, and the second call returns before `pushNotification`.
     */
    public void updatePlayState(boolean loading, boolean play) {
    	if (notification == null) {
    		return;
    	}
    	if (loading) {
    		if (viewState != 1) {
				remoteViews.setViewVisibility(R.id.play_btn, View.GONE);
				remoteViews.setViewVisibility(R.id.play_loadingbar, View.VISIBLE);
				viewState = 1;
    		} else {
    			return;
    		}
    	} else {
    		// Visibility is reset on every non-loading call, but it reaches the screen only when
    		// the icon state also changes.
    		remoteViews.setViewVisibility(R.id.play_btn, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.play_loadingbar, View.GONE);
        	if (play) {
        		if (viewState != 2) {
    				// `contentView` is the same `RemoteViews` as `remoteViews`, assigned in
    				// `buildNotification`.
    				notification.contentView.setImageViewResource(R.id.play_btn, R.drawable.btn_play_stop);
    				viewState = 2;
        		} else {
        			return;
        		}
        	} else {
        		if (viewState != 0) {
    				notification.contentView.setImageViewResource(R.id.play_btn, R.drawable.btn_play_start);
    				viewState = 0;
    			} else {
    				return;
    			}
        	}
    	}
    	pushNotification();
    }
    
    public void pushNotification() {
    	if (notificationManager != null) {
			// Each push refreshes the timestamp, and reusing id 3 replaces the shown notification
			// instead of adding another.
			notification.when = System.currentTimeMillis();
			notificationManager.notify(3, notification);
    	}
    }
    
    public void cancelNotification() {
    	if (notificationManager != null) {
    		// Cancels by the same id 3 used in `pushNotification`.
    		notificationManager.cancel(3);
    	}
    }
 
}
