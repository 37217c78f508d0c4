/*
 * Delivers message 0, which PcmPlayer sends delayed, back to that player's onPlaybackComplete on
 * this handler's thread.
 */
package com.iflytek.player;

import android.os.Handler;
import android.os.Message;

class PlaybackHandler extends Handler {

	/**
	 * 播放器句柄
	 */
	final PcmPlayer player;
	
	PlaybackHandler(PcmPlayer player) {
		this.player = player;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			player.onPlaybackComplete();
			break;
		}
	}

}
