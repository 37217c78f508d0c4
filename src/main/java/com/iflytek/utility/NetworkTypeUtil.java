/*
 * Classifies the current connection. getNetworkType returns "Wifi" or the current APN name, which
 * the is* helpers match case-insensitively against fixed APN lists. getNetworkTypeIndex maps the
 * connection to an index into a short list of display names. Both read the connection type from
 * NetworkMonitor.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * 网络类型判别帮助类
 */
public class NetworkTypeUtil {
	public static final String[] NET_APNS = { "3gnet", "uninet" };
	public static final String[] WAP_APNS = { "3gwap", "uniwap" };
	public static final String[] CMNET_APNS = { "cmnet" };
	public static final String[] CMWAP_APNS = { "cmwap" };
	public static final String[] CTNET_APNS = { "ctnet" };
	public static final String[] CTWAP_APNS = { "ctwap" };
	/**
	 * Indexed by getNetworkTypeIndex: 0 for wifi, 1 for 2G and 2 for 3G.
	 */
	private static final String[] NETWORK_NAMES = {"wifi", "2G", "3G"};
	
	/**
	 * 取得当前网络类型
	 * @param context
	 * @return 返回对应apn名称, Wifi连接或取不到apn时返回 "Wifi"
	 */
	public final static String getNetworkType(Context context) {

		// Also returned when not on wifi but no APN or APN name is available.
		String netType = "Wifi";

		NetworkMonitor monitor = NetworkMonitor.getInstance(context);
		int net_type = monitor.getActiveNetworkType();

		if (net_type == ConnectivityManager.TYPE_WIFI)// 是否是Wifi连接
		{
			netType = "Wifi";
		} else {
			// 不是Wifi连接，看是那种连接
			APNMgr.ApnEntry apnEntry = APNMgr.getInstance(context).getCurrentApn();
			// The APN name, when present, replaces the default, so a mobile connection on cmwap
			// yields "cmwap", which isCmwap then accepts.
			if (apnEntry != null && apnEntry.getApnName() != null)
				netType = apnEntry.getApnName();
		}

		return netType;
	}

	/**
	 * 判断是否是联通net网络连接
	 * 
	 * @return boolean 是否是联通net网络连接
	 */
	public final static boolean isUniNet(String netType) {
		return matchesApn(netType, NET_APNS);
	}

	/**
	 * 判断是否是联通wap网络连接
	 * @param netType
	 * @return boolean
	 */
	public final static boolean isUniWap(String netType) {
		return matchesApn(netType, WAP_APNS);
	}

	/**
	 * 判断是否是移动net无线网络连接
	 * 
	 * @param netType
	 * @return boolean 是否是移动net无线网络连接
	 */
	public final static boolean isCmnet(String netType) {
		return matchesApn(netType, CMNET_APNS);
	}

	/**
	 * 判断是否是移动wap无线网络连接
	 * 
	 * @param netType
	 * @return boolean
	 */
	public final static boolean isCmwap(String netType) {
		return matchesApn(netType, CMWAP_APNS);
	}

	/**
	 * 判断是否是电信CDMA无线网络连接
	 * 
	 * @param netType
	 * @return
	 */
	public final static boolean isCtnet(String netType) {
		return matchesApn(netType, CTNET_APNS);
	}

	/**
	 * 判断是否是电信CDMA WAP网络连接
	 * 
	 * @param netType
	 * @return
	 */
	public final static boolean isCtwap(String netType) {
		return matchesApn(netType, CTWAP_APNS);
	}

	public final static boolean isWifi(String netType) {
		// Matches the "Wifi" default returned by getNetworkType despite the case difference.
		return "wifi".equalsIgnoreCase(netType);
	}

	private final static boolean matchesApn(String netType, String[] apnList) {
		boolean match = false;
		for (int i = 0; i < apnList.length; i++) {
			// Comparing from the list side means a null netType simply fails to match.
			if (apnList[i].equalsIgnoreCase(netType)) {
				match = true;
				break;
			}
		}
		return match;
	}

	/**
	 * 返回用户可见的网络名称
	 * @return
	 */
	public static String getNetworkName(Context context) {
		int idx = getNetworkTypeIndex(context);
		// The index is always 0, 1 or 2, so this lookup stays inside the three-element array.
		return NETWORK_NAMES[idx];
	}
	
	/**
	 * 取得网络类型名称列表中的索引
	 * @param context
	 * @return 下标索引
	 */
	public static int getNetworkTypeIndex(Context context) {
		// Defaults to 1, so a null context, or a non-wifi connection on an unlisted phone network
		// type, reports 2G.
		int idx = 1;
		if (context != null) {
			NetworkMonitor monitor = NetworkMonitor.getInstance(context);
		     PhoneInfoMgr phoneMgr = PhoneInfoMgr.getInstance(context);
		     int mBroadType = monitor.getActiveNetworkType();
			int phoneNetType = phoneMgr.getNetworkType();
			
			if (mBroadType == ConnectivityManager.TYPE_WIFI) {
				System.out.println("CONNECTED VIA WIFI");
				idx = 0;
			} else {
				// Wifi takes precedence; otherwise the listed UMTS, HSPA, EVDO, LTE and eHRPD
				// types map to index 2, so LTE is also shown as 3G.
				switch (phoneNetType) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP: {
					idx = 2;
					break;
				}
				default: {
					// 其他网络类型按2G处理
				}
				}
			}
		}
		
		return idx;
	}

}
