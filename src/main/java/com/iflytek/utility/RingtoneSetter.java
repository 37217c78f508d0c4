/*
 * Declares how a ringtone, notification sound or alarm is set from a file path and display name,
 * with a boolean result for each.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

public interface RingtoneSetter {

	final Uri audioContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

	/**
	 * 设置来电铃声
	 */
	boolean setRingtone(Context context, String path, String name);

	/**
	 * 设置通知声音
	 */
	boolean setNotification(Context context, String path, String name);

	/**
	 * 设置闹钟铃声
	 */
	boolean setAlarm(Context context, String path, String name);

}
