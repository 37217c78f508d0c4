package com.iflytek.utility;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

/**
 * 短信监听
 * 
 */
public class SmsInboxWatcher {

	public final static Uri SMS_URI = Uri.parse("content://sms/");
	public final static Uri INBOX_URI = Uri.parse("content://sms/inbox");

	private SmsFilter callback;
	private Activity activity;
	private SmsContentObserver smsContentObserver;

	public static interface SmsFilter {

		/**
		 * 获取到短信回调搜索
		 * 
		 * @param body
		 *            短信内容
		 * @param address
		 *            短信号码
		 * @return 是否要过滤此短信
		 */
		boolean isFiltered(String body, String address);
	}

	public void setCallback(SmsFilter callback) {
		this.callback = callback;
	}

	/**
	 * Watches the whole SMS tree, including descendant URIs. Change callbacks run on the calling
	 * thread's Looper.
	 */
	public void registerObserver(Activity activity) {
		this.activity = activity;
		smsContentObserver = new SmsContentObserver(
				new Handler());
		activity.getContentResolver().registerContentObserver(SMS_URI, true,
				smsContentObserver);
	}

	public void unregisterObserver() {
		activity.getContentResolver().unregisterContentObserver(smsContentObserver);
	}

	public class SmsContentObserver extends ContentObserver {

		public SmsContentObserver(Handler handler) {
			super(handler);
		}

		/**
		 * Does nothing until setCallback has supplied a filter.
		 */
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (null != callback) {
				try {
					// With managedQuery, the activity handles closing the cursor.
					Cursor cursor = activity.managedQuery(INBOX_URI, null,
							null, null, null);
					if (cursor == null) {
						return;
					}
					// Falls back to the whole SMS table when the inbox has no rows.
					if (!cursor.moveToFirst()) {
						cursor = activity.managedQuery(SMS_URI, null, null,
								null, null);
						if (!cursor.moveToFirst()) {
							return;
						}
					}
					// Rows with a null body or address are skipped. The loop stops at the first
					// complete row, whether or not the filter accepts it.
					do {
						String body = cursor.getString(cursor
								.getColumnIndexOrThrow("body"));
						String address = cursor.getString(cursor
								.getColumnIndexOrThrow("address"));
						if (body != null && address != null) {
							try {
								body = new String(body.getBytes(), "utf-8");
								address = new String(address.getBytes(),
										"utf-8");
								if (callback.isFiltered(body, address)) {
									break;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							DebugLog.error("SmsWatcher", "短信1: " + address + ":" + body);
							break;
						}
					} while (cursor.moveToNext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
