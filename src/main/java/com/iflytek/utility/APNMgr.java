package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

/**
 * Reads the preferred APN of the mobile network and tells WAP from NET access.
 */
public class APNMgr {

	public static enum NetworkType {
		NET,
		WAP,
		_3GWAP,
	}

	public static class ApnEntry {
		private final String apnName;
		private final String proxyHost;
		private final int proxyPort;

		public ApnEntry(String apnName, String proxyHost, int proxyPort) {
			this.apnName = apnName;
			this.proxyHost = proxyHost;
			this.proxyPort = proxyPort;
		}

		public String getApnName() {
			return apnName;
		}

		public String getProxyHost() {
			return proxyHost;
		}

		public int getProxyPort() {
			return proxyPort;
		}
	}

	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	private static APNMgr instance;
	private final Context context;

	private APNMgr(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized APNMgr getInstance(Context context) {
		if (instance == null) {
			instance = new APNMgr(context);
		}
		return instance;
	}

	/** The preferred APN, or null when there is none or it cannot be read. */
	public ApnEntry getCurrentApn() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			String name = cursor.getString(cursor.getColumnIndex("apn"));
			String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
			int port = NumberParser.parseIntOrZero(cursor.getString(cursor.getColumnIndex("port")));
			return new ApnEntry(name, proxy, port);
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** NET on Wi-Fi or without an APN; WAP or _3GWAP when the APN is a WAP one. */
	public NetworkType getNetworkType() {
		if (NetworkMonitor.getInstance(context).getActiveNetworkType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.NET;
		}
		ApnEntry apn = getCurrentApn();
		if (apn == null || apn.getApnName() == null) {
			return NetworkType.NET;
		}
		String name = apn.getApnName().toLowerCase();
		if ("3gwap".equals(name)) {
			return NetworkType._3GWAP;
		}
		return name.endsWith("wap") ? NetworkType.WAP : NetworkType.NET;
	}
}
