/*
 * Runs the deferred step of `NotificationPlayer.setPlayInfo` on the handler's thread: message 0
 * sets the title, captures the current item, refreshes the state and posts.
 */
package com.iflytek.playnotification;

import android.os.Handler;
import android.os.Message;

/**
 * 更新并推送铃声通知
 */
class UiHandler extends Handler {
	
	final NotificationPlayer player;
	
	UiHandler(NotificationPlayer player) {
		this.player = player;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if ((player.playInfo != null) && (player.notification != null)) {
				player.notification.updateTitle(player.playInfo.ringName, player.playInfo.ringAuthor);
				if (player.playerService != null) {
					// Records the item playing now as the one this notification follows.
					player.playingItem = player.playerService.getCurrentItem();
				}
				player.refreshNotification();
				player.notification.pushNotification();
			}
			break;
		default:
			break;
		}
	}

}
