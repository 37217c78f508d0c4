/*
 * Stand-in for a vendor analytics SDK that cannot be had: every call does nothing. Only the
 * members that the app calls are here.
 */
package com.iflytek.sunflower;

import android.content.Context;

import java.util.HashMap;

public class FlowerCollector {

	public static void setSessionContinueMillis(long millis) {
	}

	public static void setCaptureUncaughtException(boolean capture) {
	}

	public static void openPageMode(boolean open) {
	}

	public static void updateOnlineConfig(Context context, Object listener) {
	}

	public static void setChannel(String channel) {
	}

	public static void setAutoLocation(boolean auto) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String id) {
	}

	public static void onEvent(Context context, String id, HashMap<String, String> params) {
	}
}
