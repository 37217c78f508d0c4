/*
 * Reaches the application's PlayerService and reports whether it is in an active state.
 */
package com.iflytek.ui.helper;

import android.app.Activity;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

public class PlayerHelper {
	public static final PlayerService getPlayerService(Activity activity) {
		MyApplication app = MyApplication.getInstance();
		return app.getPlayerService();
	}

	public static final PlayerService getPlayerService() {
		MyApplication app = MyApplication.getInstance();
		return app.getPlayerService();
	}

	public static boolean isPlaying() {
		boolean playing = false;
		PlayerService player = getPlayerService();
		if (player != null) {
			PlayState state = player.getState();
			// Any state other than READY and UNINIT counts as playing; with no service the result
			// is false.
			playing = (PlayState.READY != state && PlayState.UNINIT != state);
		}

		return playing;
	}
}
