package com.iflytek.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.iflytek.ui.MyApplication;

/**
 * 多媒体文件存储专用处理类
 */
public class MediaStoreUtils {
	/**
	 * 将指定路径插入到mediastore中
	 * 
	 * @param fullfilename
	 */
	public static void insertAudioToMediaStore(final String fullfilename) {
		String sdcardRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		// The trailing slash keeps the comparison with "/sdcard/" and the path joining consistent.
		if (!sdcardRoot.endsWith("/")) {
			sdcardRoot = sdcardRoot + "/";
		}

		Context context = MyApplication.getInstance();
		Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		ContentValues value = new ContentValues(2);

		value.put("mime_type", "audio/mpeg");

		Cursor c = null;

		// 路径以/sdcard/开头而实际根目录不同时，按两种路径查询
		if (fullfilename.startsWith("/sdcard/")
				&& !sdcardRoot.equals("/sdcard/")) {
			String otherpath = sdcardRoot
					+ fullfilename.substring("/sdcard/".length());

			String selection = MediaStore.Audio.Media.DATA + "=? OR "
					+ MediaStore.Audio.Media.DATA + "=?";

			String[] selectionArgs = { fullfilename, otherpath };
			c = context.getContentResolver().query(mediaUri, null, selection,
					selectionArgs, null);

			// DISPLAY_NAME and TITLE also receive the full path.
			value.put(MediaStore.Audio.Media.DATA, stripToPath(otherpath));
			value.put(MediaStore.Audio.Media.DISPLAY_NAME, stripToPath(otherpath));
			value.put(MediaStore.Audio.Media.TITLE, stripToPath(otherpath));

		} else {
			String selection = MediaStore.Audio.Media.DATA + "=?";
			String[] selectionArgs = { fullfilename };
			c = context.getContentResolver().query(mediaUri, null, selection,
					selectionArgs, null);

			value.put(MediaStore.Audio.Media.DATA, stripToPath(fullfilename));
			value.put(MediaStore.Audio.Media.DISPLAY_NAME, stripToPath(fullfilename));
			value.put(MediaStore.Audio.Media.TITLE, stripToPath(fullfilename));
		}

		boolean exist = false;
		// A null cursor counts as no match, so the row is inserted.
		if (c != null) {
			exist = c.moveToFirst();
			c.close();
		}

		if (!exist) {
			try {
				context.getContentResolver().insert(mediaUri, value);
			} catch (IllegalArgumentException e) {
				// A newer media store refuses file paths (_data): the file stays unlisted there
				DebugLog.error("MediaStoreUtils", "insert refused: " + e);
			}
		}

	}

	/**
	 * 去除第一个/之前的部分
	 * 
	 * @param str
	 */
	private static String stripToPath(String str) {
		// Drops anything before the first '/'. Absolute paths come back unchanged.
		int pos = str.indexOf("/");
		if (pos > 0) {
			str = str.substring(pos, str.length());
		}
		return str;
	}

	public static void scanMediaFile(String fileName) {
		// The model check is case-insensitive. That model gets a scanner-finished broadcast for
		// the storage root instead of an insert.
		if ("w808".equals(Build.MODEL.toLowerCase())) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://"
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath()));
			intent.setAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			MyApplication.getInstance().sendBroadcast(intent);
		} else {
			insertAudioToMediaStore(fileName);
		}

	}
}
