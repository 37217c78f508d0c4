/*
 * Reads the pixel width and height of an activity's default display into a new mutable ScreenSize
 * holder.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class DisplayUtils {
	public static class ScreenSize {
		public int width;
		public int height;
	};

	public static final ScreenSize getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		// getMetrics fills dm in place, and its pixel sizes are then copied out.
		display.getMetrics(dm);

		ScreenSize size = new ScreenSize();
		size.width = dm.widthPixels;
		size.height = dm.heightPixels;
		
		return size;
	}
}
