package com.iflytek.utility;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density read from the display metrics of a context.
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	public static float getDensity(Context context) {
		return getMetrics(context).density;
	}

	/** The context whose resources describe the display: the application's when there is one. */
	public static Context getDisplayContext(Context context) {
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
