/*
 * Reads the versionName from the package manager, either for the running app or for any installed
 * package by name. The result is null when the package is not installed.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppVersionUtil {
	
	/**
	 * 获取app版本号字符串
	 * @param context
	 * @return String 版本号字符串
	 */
	public final static String getVersionName(Context context) {
		return getVersionNameOf(context, context.getPackageName());
	}

	/**
	 * 获取app版本号字符串
	 * @param context
	 * @param packageName
	 * @return String 版本号字符串
	 */
	public final static String getVersionNameOf(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		String version = null;
		try {
			// Flags 0 requests no extra package data; only versionName is read from the result.
			pi = pm.getPackageInfo(packageName, 0);
			version = pi.versionName;
		} catch (NameNotFoundException e) {
			version = null;
			e.printStackTrace();
		}
		
		return version;
	}

}
