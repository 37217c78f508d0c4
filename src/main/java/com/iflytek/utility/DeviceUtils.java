/*
 * Reports whether the device has a SmartBar, first through a reflected Build.hasSmartBar() and
 * otherwise by matching Build.DEVICE.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

public class DeviceUtils {

	/**
	 * 判断是否为带有SmartBar的设备
	 * 
	 * @return true-带SmartBar
	 */
	public static boolean hasSmartBar() {
		try {
			// 优先通过反射调用Build.hasSmartBar()
			Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
			// Any exception, whether from a missing method or a null result, is swallowed and
			// falls through to the Build.DEVICE check.
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (Exception e) {
		}

		// Only mx2 gives true; every other device name leaves false.
		boolean hasSmartBar = false;
		// 反射不到Build.hasSmartBar()，则用Build.DEVICE判断
		if (Build.DEVICE.equals("mx2")) {
			hasSmartBar = true;
		} else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
			hasSmartBar = false;
		}

		return hasSmartBar;
	}

	@SuppressLint("NewApi")
	public static void adjustSmartBar(Activity activity) {
	}
}
