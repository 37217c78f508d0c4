package com.iflytek.utility;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View tree helpers.
 */
public class ViewTreeUtils {

	/** Removes a global layout listener from the view's tree observer. */
	public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (view != null) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}
}
