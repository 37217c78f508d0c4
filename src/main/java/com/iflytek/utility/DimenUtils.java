/*
 * Converts dp to pixels using the screen density, or multiplies two floats. Adding 0.5 before the
 * int cast rounds non-negative results to the nearest integer; for example, 3 dp at density 1.5
 * gives 4.5 + 0.5 = 5.
 */
package com.iflytek.utility;

import android.content.Context;

public class DimenUtils {
	public static int dpToPx(float dp, Context context) {
		return (int) (dp * ScreenUtil.getDensity(context) + 0.5f);
	}

	public static int roundProduct(float a, float b) {
		return (int) (a * b + 0.5f);
	}

	public static int dpToPixels(float value, Context context){
        return (int) (value * ScreenUtil.getDensity(context) + 0.5f);
    }
}
