/*
 * Watches one directory and asks MediaStoreUtils to scan each .mp3 file created in it or moved
 * into it; other events and file types are ignored.
 */
package com.iflytek.utility;

import android.os.FileObserver;

public class Mp3FileObserver extends FileObserver {

	private String path;

	public Mp3FileObserver(String path) {
		super(path);
		this.path = path;

		if (!this.path.endsWith("/")) {
			this.path += "/";
		}
	}

	@Override
	public void onEvent(int event, String path) {
		switch (event) {
		case FileObserver.MOVED_TO:
		case FileObserver.CREATE:
			boolean isMp3File = (path != null && path.trim().toLowerCase().endsWith(".mp3"));
			if (isMp3File) {
				// 文件以目录名作为扫描路径
				if (path.indexOf("/") < 0) {
					// A bare name such as song.mp3 is joined to the watched directory, which the
					// constructor ends with a slash.
					path = this.path + path;
				}

				MediaStoreUtils.scanMediaFile(path);
			}
			break;
		}
	}

}
