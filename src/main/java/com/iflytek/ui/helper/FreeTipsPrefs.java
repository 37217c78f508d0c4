/*
 * Remembers, per caller and tip type, whether a tip was shown, stored as boolean flags in a
 * private preferences file.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.Md5Util;

public class FreeTipsPrefs {

	public static final String file = "freetips_show_file.xml";

	public static void setFreeTipShown(Context context, String type) {
		SharedPreferences pref = context.getSharedPreferences(file,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = pref.edit();
		String subType = type;
		// The key is the MD5 of caller plus type, so the same type is tracked separately for each
		// caller.
		String key = Md5Util.md5(AppConfigManager.getInstance().getConfigInfo()
				.getCaller() + subType);
		edit.putBoolean(key, true);
		// commit writes synchronously before returning.
		edit.commit();
	}

	public static boolean isFreeTipShown(Context context, String type) {
		SharedPreferences pref = context.getSharedPreferences(file,
				Context.MODE_PRIVATE);

		String subType = type;
		String key = Md5Util.md5(AppConfigManager.getInstance().getConfigInfo()
				.getCaller() + subType);
		// Defaults to false when the flag was never set.
		return pref.getBoolean(key, false);
	}
}
