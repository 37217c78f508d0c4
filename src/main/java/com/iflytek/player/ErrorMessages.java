package com.iflytek.player;

import android.content.Context;

import com.iflytek.voiceshow22.R;

/**
 * 播放错误码对应的提示
 */
public class ErrorMessages {

	public static String getMessage(Context context, int code) {
		int id;
		switch (code) {
		case 0:
			id = R.string.play_error_network;
			break;
		case 1:
			id = R.string.play_error_request_url;
			break;
		case 8:
			id = R.string.play_error_io;
			break;
		case 9:
			id = R.string.play_error_server_died;
			break;
		case 10:
			id = R.string.play_error_bad_value;
			break;
		case 11:
			id = R.string.play_error_state;
			break;
		default:
			id = R.string.play_error_unknown;
			break;
		}
		return context.getString(id);
	}
}
