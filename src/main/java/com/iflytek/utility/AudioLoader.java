/*
 * Scans the media store for audio files on a background thread and passes the list to a listener,
 * and separately turns one file or content URI into an AudioInfo. startLoad stores the context,
 * listener and mp3 filter in fields that run() then reads on the new thread; the loading flag
 * blocks another start until run's finally clears it. cancel only sets a flag that run checks per
 * row and before calling back, so a cancelled scan never reports. The listener runs on the worker
 * thread.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 用于扫描本地音频文件信息
 */
public class AudioLoader implements Runnable  {
	
	/** 用于 getContentResolver().query() 仅查询标题和 _data */
    private static final String[] PROJECTION = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA };
    
	/**
	 * 扫描本地音频完成
	 */
	public interface OnLoadLocalAudioCompleteListener {
		/**
		 * 本地音频扫描完成回调
		 * @param list 所有本地音频列表
		 */
		void onLoadLocalAudioComplete(ArrayList<AudioInfo> list);
	}
	
	public static final String[] MIME_TYPES = new String[] {
        "audio/mpeg"
	};
	
	private Thread loadThread;
	private boolean loading = false;
	private boolean cancelled = false;
	private Context context;
	private OnLoadLocalAudioCompleteListener listener;
	private boolean mp3Only = false;
	
	/**
	 * 开始扫描本地音频文件
	 * @param context
	 * @param listener
	 * @param mp3Only
	 */
    public void startLoad(Context context, OnLoadLocalAudioCompleteListener listener, boolean mp3Only) {
		// 若在加载中，不重复请求加载
		if (loading || context == null) {
			return;
		}

		// 只读取MP3
		this.mp3Only = mp3Only;
		
		loading = true;
		cancelled = false;
		this.context = context;
		this.listener = listener;
		
		this.loadThread = new Thread(this);
		
		loadThread.start();
	}
    
    /**
     * 取得给定媒体库URI的音频信息
     * @param context
     * @param uriString
     * @return
     */
    public static synchronized AudioInfo getAudioInfo(Context context, String uriString) {
    	AudioInfo audio = null;
    	if (TextLayoutUtils.isBlank(uriString)) {
    		return null;
    	}
    	
    	Uri uri = Uri.parse(uriString);
    	ContentResolver resolver = context.getContentResolver();
    	Cursor cursor = null;
    	if ("file".equals(uri.getScheme())) {
    		String path = uri.getEncodedPath();
    		if (TextLayoutUtils.isBlank(path)) {
    			return null;
    		}
    		path = Uri.decode(path);
    		if (TextLayoutUtils.isNotBlank(path) && new File(path).exists()) {
    			audio = new AudioInfo();
    			audio.mPath = path;
    			String name = new File(audio.mPath).getName();
    			if (TextLayoutUtils.isNotBlank(name) && name.contains(".")) {
    				name = name.substring(0, name.lastIndexOf("."));
    			}
    			audio.mName = name;
    			return audio;
    		}
    	} else {
    		cursor = resolver.query(uri, null, null, null, null);
    	}
    	if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 0) {
    		String path = null;
    		String name = null;
    		
    		int idx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
    		if (idx >= 0) {
    			path = cursor.getString(idx);
    		}
    		idx = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
    		if (idx >= 0) {
    			name = cursor.getString(idx);
    		}
    		// A blank title falls back to DISPLAY_NAME minus its extension; name stays null if
    		// neither column exists.
    		if (name == null || "".equals(name.trim())) {
    			idx = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
    			if (idx >= 0) {
    				name = cursor.getString(idx);
    			}
    			if (TextLayoutUtils.isNotBlank(name) && name.contains(".")) {
    				name = name.substring(0, name.lastIndexOf("."));
    			}
    		}
    		
    		audio = new AudioInfo();
    		audio.mPath = path;
    		audio.mName = name;
    	}
    	if (cursor != null) {
    		cursor.close();
    	}
    	return audio;
    }

	/**
	 * 停止加载
	 */
    public void cancel() {
    	cancelled = true;
    }

    @Override
	public void run() {
    	ElapsedTimer timer = new ElapsedTimer();
    	try {
	    	if (mp3Only) {
			}
	
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
		                PROJECTION, null, null, null);
			} catch (SQLiteDiskIOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The listener gets null on a failed query and also when the store has no rows,
			// because list is only created for a positive count.
			if (cursor == null) {
				if (!cancelled && listener != null) {
					listener.onLoadLocalAudioComplete(null);
				}
				return;
			}
			
			ArrayList<AudioInfo> list = null;
			final int count = cursor.getCount();
			if (count > 0) {
				list = new ArrayList<AudioInfo>(count);
				int pathIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				AudioInfo audio = null;
				// cancel() takes effect at the next row.
				while (!cancelled && cursor.moveToNext()) {
					String path = cursor.getString(pathIdx);
					if (path == null || path.equalsIgnoreCase("")) {
						continue;
					}
					if (mp3Only && !path.toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
						DebugLog.error("AUDIO", "NNNNNNNNNNNNNNNNN");
						continue;
					}
					audio = new AudioInfo();
					audio.mPath = path;
					
					// 优先取文件名作为标题, 取不到时使用媒体库中的标题
					int end = audio.mPath.lastIndexOf(".");
					// The title is the text between the last slash and the last dot: for
					// /sdcard/music/song.mp3, from is 13 and end is 18, giving "song". If that
					// span is empty or a separator is missing, column 0 of PROJECTION, the TITLE,
					// is used.
					int from = audio.mPath.lastIndexOf("/");
					String title = cursor.getString(0);
		    		if (from >= 0 && end >= 0 && from < end - 1) {
		    			title = audio.mPath.substring(from+1, end);
		    		}
		    		// Rows with a blank title are skipped, as are paths whose file no longer
		    		// exists.
		    		if (title == null || "".equalsIgnoreCase(title.trim())) {
		    			continue;
		    		}
					audio.setName(title, true);
					File file = new File(audio.mPath);
					if (file.exists()) {
						list.add(audio);
					}
				}
			}
			cursor.close();
			if (!cancelled && listener != null) {
				listener.onLoadLocalAudioComplete(list);
			}
    	} finally {
    		timer.logElapsed("\u626b\u63cf\u8017\u65f6\uff1a");
    		// Cleared in finally so an exception during the scan does not block later startLoad
    		// calls.
    		loading = false;
    	}

	}

}
