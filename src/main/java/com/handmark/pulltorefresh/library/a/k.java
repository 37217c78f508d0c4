/*
 * Routes two View calls by API level. On API 16 and up it posts a runnable for the next animation
 * frame and sets backgrounds with setBackground. Below that it posts with a 16 ms delay and uses
 * the deprecated setBackgroundDrawable. The nested a_2 keeps the API 16 calls out of the older
 * path.
 */
package com.handmark.pulltorefresh.library.a;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class k {

	public static void a(View view, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			a_2.a(view, runnable);
		} else {
			view.postDelayed(runnable, 16);
		}
	}

	@SuppressWarnings("deprecation")
	public static void a(View view, Drawable background) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			a_2.a(view, background);
		} else {
			view.setBackgroundDrawable(background);
		}
	}

	// Calls that are only available from API 16 on
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
	static class a_2 {

		public static void a(View view, Runnable runnable) {
			view.postOnAnimation(runnable);
		}

		public static void a(View view, Drawable background) {
			view.setBackground(background);
		}

	}
}
