package com.iflytek.utility;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

/**
 * 设置本地铃声的入口：按机型取RingtoneSetter设置来电、短信、闹钟铃声，或设为联系人的专属铃声。
 */
public class RingSetter {

	public static boolean setRingtone(Context context, String path, String name) {
		return DeviceHelperFactory.createDeviceHelper(context).setRingtone(context, path, name);
	}

	public static boolean setDefaultRingtone(Context context, String path, String name) {
		return setRingtone(context, path, name);
	}

	public static boolean setNotification(Context context, String path, String name) {
		return DeviceHelperFactory.createDeviceHelper(context).setNotification(context, path, name);
	}

	public static boolean setSmsRingtone(Context context, String path, String name) {
		return setNotification(context, path, name);
	}

	public static boolean setAlarm(Context context, String path, String name) {
		return DeviceHelperFactory.createDeviceHelper(context).setAlarm(context, path, name);
	}

	/** 设为联系人的专属铃声 */
	public static boolean setContactRingtone(Context context, String path, String name, String contactId) {
		try {
			Uri uri = new AudioInfoReader().insertAudio(context, new String[] { MediaStore.Audio.Media.IS_RINGTONE },
					new String[] { "1" }, path, name);
			if (uri == null) {
				return false;
			}
			ContentValues cv = new ContentValues();
			cv.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
			Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
			return context.getContentResolver().update(contact, cv, null, null) > 0;
		} catch (Exception e) {
			DebugLog.error("ring_dev", "设置联系人铃声失败: " + e);
			return false;
		}
	}

	public static boolean setContactRing(Context context, String path, String name, String contactId) {
		return setContactRingtone(context, path, name, contactId);
	}
}
