package com.iflytek.utility.internal;

import android.os.Build;

/**
 * Tells platform versions apart where APIs differ.
 */
public class SystemVersionCheck {

	/** True before API 11, where contacts have no SORT_KEY_PRIMARY. */
	public static boolean isLegacyApi() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}
}
