/*
 * Receiver registered by PlayerService that, when airplane mode turns on, reports a playback error
 * to the service callback and pauses the current item if it is playable.
 */
package com.iflytek.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

class AirplaneModeReceiver extends BroadcastReceiver {
	final PlayerService service;
	AirplaneModeReceiver(PlayerService service) {
		this.service = service;
	}
		
	@Override
    public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
	        // Reads the global setting rather than the intent extras; a missing value counts as 0,
	        // meaning off.
	        boolean enabled = Settings.System.getInt(
	            context.getContentResolver(), 
	            Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	        
	        if (enabled && service.serviceCallback != null) {
	        	service.serviceCallback.onAction("com.iflytek.ringdiy.playbackerror");
	        }
	        if (enabled && service.currentItem != null && service.currentItem.isPlayable()) {
	        	service.pausePlayback();
	        }
	   }
	}
}
