package com.iflytek.utility;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读取和设置系统的来电铃声、通知(短信)铃声、闹钟铃声。
 * 设置时把文件登记到媒体库，再设为对应类型的默认铃声。
 */
public class AudioInfoReader implements RingtoneSetter {

	private static final String[] RINGTONE_FIELDS = { MediaStore.Audio.Media.IS_RINGTONE };
	private static final String[] SMSTONE_FIELDS = { MediaStore.Audio.Media.IS_NOTIFICATION };
	private static final String[] ALARM_FIELDS = { MediaStore.Audio.Media.IS_ALARM };
	private static final String[] VALUES = { "1" };

	@Override
	public boolean setRingtone(Context context, String path, String name) {
		return setRingtone(context, getRingtoneFields(), VALUES,
				new String[] { String.valueOf(RingtoneManager.TYPE_RINGTONE) }, path, name);
	}

	@Override
	public boolean setNotification(Context context, String path, String name) {
		return setRingtone(context, getSmsToneFields(), VALUES,
				new String[] { String.valueOf(RingtoneManager.TYPE_NOTIFICATION) }, path, name);
	}

	@Override
	public boolean setAlarm(Context context, String path, String name) {
		return setRingtone(context, ALARM_FIELDS, VALUES, new String[] { String.valueOf(RingtoneManager.TYPE_ALARM) },
				path, name);
	}

	/**
	 * @param keys 媒体库中要置位的字段
	 * @param values 字段的值
	 * @param types 要设置的RingtoneManager铃声类型
	 */
	protected boolean setRingtone(Context context, String[] keys, String[] values, String[] types, String path,
			String name) {
		try {
			Uri uri = insertAudio(context, keys, values, path, name);
			if (uri == null) {
				return false;
			}
			for (String type : types) {
				RingtoneManager.setActualDefaultRingtoneUri(context, Integer.parseInt(type), uri);
			}
			onSetRingtone(context, keys, uri);
			return true;
		} catch (Exception e) {
			DebugLog.error("ring_dev", "设置铃声失败: " + e);
			return false;
		}
	}

	/** 把文件登记到媒体库(已登记则更新)，返回它的Uri；文件不存在返回null */
	Uri insertAudio(Context context, String[] keys, String[] values, String path, String name) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.MediaColumns.DATA, path);
		cv.put(MediaStore.MediaColumns.TITLE, name);
		cv.put(MediaStore.MediaColumns.SIZE, file.length());
		cv.put(MediaStore.MediaColumns.MIME_TYPE, path.endsWith(".aac") ? "audio/aac" : "audio/mpeg");
		for (int i = 0; keys != null && i < keys.length; ++i) {
			cv.put(keys[i], values[i]);
		}
		Uri uri = null;
		Cursor c = context.getContentResolver().query(audioContentUri, new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				uri = Uri.withAppendedPath(audioContentUri, c.getString(0));
			}
			c.close();
		}
		try {
			if (uri != null) {
				context.getContentResolver().update(uri, cv, null, null);
				return uri;
			}
			return context.getContentResolver().insert(audioContentUri, cv);
		} catch (IllegalArgumentException e) {
			// 新系统的媒体库不许写_data：按文件名登记，再把文件内容写进该条目
			cv.remove(MediaStore.MediaColumns.DATA);
			cv.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
			uri = context.getContentResolver().insert(audioContentUri, cv);
			if (uri != null) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = new FileInputStream(file);
					out = context.getContentResolver().openOutputStream(uri);
					if (out == null) {
						throw new IOException("openOutputStream returned null");
					}
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					out.close();
				} catch (IOException io) {
					StreamUtils.closeQuietly(in);
					StreamUtils.closeQuietly(out);
					context.getContentResolver().delete(uri, null, null);
					return null;
				}
			}
			return uri;
		}
	}

	/** 设置完成后的处理，子类可对特殊机型补充设置 */
	protected void onSetRingtone(Context context, String[] fileInfo, Uri uri) {
	}

	protected String[] getRingtoneFields() {
		return RINGTONE_FIELDS;
	}

	protected String[] getSmsToneFields() {
		return SMSTONE_FIELDS;
	}

	/** 当前来电铃声：first 名称，second 路径(取不到文件路径时为Uri) */
	public StringPair getRingtone(Activity activity) {
		return read(activity, RingtoneManager.TYPE_RINGTONE);
	}

	public StringPair getNotification(Activity activity) {
		return read(activity, RingtoneManager.TYPE_NOTIFICATION);
	}

	public StringPair getAlarm(Activity activity) {
		return read(activity, RingtoneManager.TYPE_ALARM);
	}

	public StringPair readDefaultRingtone(Activity activity) {
		return getRingtone(activity);
	}

	public StringPair getRingtoneInfo(Activity activity) {
		return getRingtone(activity);
	}

	public StringPair getSmsInfo(Activity activity) {
		return getNotification(activity);
	}

	public StringPair getAlarmInfo(Activity activity) {
		return getAlarm(activity);
	}

	private StringPair read(Context context, int type) {
		StringPair pair = new StringPair();
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		if (uri == null) {
			return pair;
		}
		pair.second = uri.toString();
		try {
			Cursor c = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					pair.first = c.getString(0);
					pair.second = c.getString(1);
				}
				c.close();
			}
		} catch (Exception e) {
			DebugLog.error("ring_dev", "读取铃声失败: " + e);
		}
		if (pair.first == null) {
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			if (ringtone != null) {
				pair.first = ringtone.getTitle(context);
			}
		}
		return pair;
	}
}
