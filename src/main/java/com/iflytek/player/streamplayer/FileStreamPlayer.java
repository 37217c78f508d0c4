package com.iflytek.player.streamplayer;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 本地文件数据源：在线程中读文件，把数据交给播放器。类型取文件扩展名。
 */
public class FileStreamPlayer extends BaseStreamPlayer implements Runnable {
	private FileInputStream input;
	private byte[] buffer;
	private String path;
	private volatile boolean closed;

	@Override
	public void open(String source, int bufferSize, boolean useHttpRange) throws FileNotFoundException {
		path = source.startsWith("file:") ? Uri.parse(source).getPath() : source;
		input = new FileInputStream(path);
		buffer = new byte[bufferSize];
		new Thread(this).start();
	}

	@Override
	public void run() {
		int dot = path.lastIndexOf('.');
		reportError(dot >= 0 ? path.substring(dot + 1) : "");
		setPosition(new File(path).length());
		try {
			int n;
			while (!closed && (n = input.read(buffer)) != -1) {
				pushData(buffer, n);
			}
			if (!closed) {
				resume();
			}
		} catch (IOException e) {
			if (!closed) {
				e.printStackTrace();
				seek(0);
			}
		}
	}

	@Override
	public void stop() throws IOException {
		closed = true;
		input.close();
	}
}
