/*
 * Keeps a size-bounded file cache over the audio cache directory and lets callers delete a cached
 * file by its absolute path. init must run first; until then remove does nothing.
 */
package com.iflytek.cache;

import android.content.Context;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.BoundedFileCache;

import java.io.File;

public final class DiskCacheManager {
	private final String cacheDir;
	private final BoundedFileCache cache;

	private static DiskCacheManager INSTANCE;

	public static final void init(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DiskCacheManager(context);
		}
	}

	/**
	 * Caps the cache at 50 × 1024 × 1024 = 52,428,800 bytes and at one file.
	 */
	private DiskCacheManager(Context context) {
		cacheDir = StoragePaths.getInstance().getAudioCacheDir();
		cache = new BoundedFileCache(new File(cacheDir));
		cache.setMaxSize(50L * 1024 * 1024);
		cache.setMaxFiles(1);
	}

	/**
	 * Only paths under the cache directory are handled, with the directory prefix cut off:
	 * directory "/x/cache" and path "/x/cache/a.mp3" give the key "/a.mp3". Other paths and null
	 * are ignored.
	 */
	public static final void remove(String filePath) {
		if (INSTANCE != null && filePath != null && INSTANCE.cache != null) {
			String cacheDir = INSTANCE.cacheDir;
			if (filePath.startsWith(cacheDir)) {
				int lenth = cacheDir.length();
				filePath = filePath.substring(lenth);
				INSTANCE.cache.remove(filePath);
			}

		}

	}
}
