/*
 * On a media-eject broadcast, tells the owning service's callback and stops playback when the
 * current item is streaming, as local-file and multi-file PCM items report. Any other action is
 * only logged.
 */
package com.iflytek.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.utility.DebugLog;

class SdCardReceiver extends BroadcastReceiver {
	final PlayerService service;
	SdCardReceiver(PlayerService playerService) {
		service = playerService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.error("asmith", "PlayerService SD card action: " + intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) { // will remove
			if (service.serviceCallback != null) {
				service.serviceCallback.onMediaEject();
			}
			DebugLog.error("PlayerService", "play service SDCard will be removed");
			if (service.currentItem != null && service.currentItem.isStreaming()) {
				service.stopPlayback();
			}
		}
	}
}
