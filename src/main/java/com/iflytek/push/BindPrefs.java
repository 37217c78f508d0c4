/*
 * Keeps push-binding state in the app's default SharedPreferences: isBound reads the "bind_flag"
 * entry, while saveBindUserId writes a separate key, "key_bdpush_binduserid".
 */
package com.iflytek.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BindPrefs {
	public static String defaultValue = "";

	/**
	 * 判断是否已绑定
	 */
	public static boolean isBound(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// True only when the stored flag equals "ok" ignoring case; a missing entry falls back to
		// "", so it reads as unbound.
		return "ok".equalsIgnoreCase(preferences.getString("bind_flag",
				""));
	}

	/**
	 * 保存绑定百度id
	 */
	public static void saveBindUserId(Context context, String userid) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putString("key_bdpush_binduserid", userid);
		editor.commit();
	}
}
