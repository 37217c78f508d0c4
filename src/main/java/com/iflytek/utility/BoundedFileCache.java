package com.iflytek.utility;

import java.io.File;

/**
 * A folder of cached files with size and count limits. The app writes the files itself and only
 * asks this class to drop one.
 */
public class BoundedFileCache {

	private final File dir;
	private long maxSize;
	private int maxFiles;

	public BoundedFileCache(File dir) {
		this.dir = dir;
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	public void setMaxFiles(int maxFiles) {
		this.maxFiles = maxFiles;
	}

	/** Deletes the file at name, relative to the cache folder. */
	public boolean remove(String name) {
		return name != null && new File(dir, name).delete();
	}
}
