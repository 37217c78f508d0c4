/*
 * Device checks. isEmulator reads the ro.kernel.qemu system property through reflection, and
 * checkSignatureHash compares the hashCode of the app's first signing signature with a given
 * value.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 针对Android设备的辅助函数，包括一些特殊处理
 * 
 */
public class DeviceUtil {
	
	/**
	 * 判断是否是模拟器环境
	 * @return boolean 模拟器环境返回<tt>true</tt>，否则返回<tt>false</tt>
	 */
	public static boolean isEmulator() {
		final int EMULATOR_FLAG = 1;
		String emuFlag = getSystemProperty("ro.kernel.qemu");  // 获取系统标识符
		// A missing or non-numeric property parses to 0, so only a value of exactly 1 reports an
		// emulator.
		int flag = NumberParser.parseIntOrDefault(emuFlag, 0);
		return flag == EMULATOR_FLAG;
	}

	private static String getSystemProperty(String key) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			// SystemProperties is reached by reflection; any failure, including a missing class or
			// method, yields null.
			return (String) clazz.getMethod("get", String.class).invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 判断签名是否为指定哈希值
	 * @param context
	 * @param matchHash 要匹配的哈希值
	 * @return boolean 如果签名的哈希值与指定值相同则返回<tt>true</tt>
	 */
	public static boolean checkSignatureHash(Context context, int matchHash) {
		PackageManager pm = context.getPackageManager();
		int flags = PackageManager.GET_SIGNATURES;
		int hash = 0;
		// If the package lookup or signature access throws, the error is printed and hash keeps
		// its initial value for the comparison.
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
					flags);
			Signature[] signatures = packageInfo.signatures;
			// 默认使用第一个签名
			hash = signatures[0].hashCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DebugLog.error("SIG", "\u9177\u97f3\u94c3\u58f0\u7b7e\u540d\u7684\u54c8\u5e0c\u503c\u4e3a\uff1a" + hash);
		return hash == matchHash;
	}

}
