package com.iflytek.http;

import java.io.IOException;
import java.net.URL;

/**
 * 可续传的HTTP输入流：分块下载时按块依次请求，读出错时从当前位置重连，最多retryCount次。
 */
public class MultiInputStream extends HttpInputStream {

	private static final long BLOCK_SIZE = 200 * 1024;

	private int retryCount = 0;

	public MultiInputStream(URL url, long offset, byte[] post) {
		super(url.toString(), offset, post);
	}

	public void setUseFragmentDownload(boolean useFragmentDownload) {
		blockSize = useFragmentDownload ? BLOCK_SIZE : 0;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void open() throws IOException {
		doOpen();
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int retries = 0;
		while (true) {
			try {
				int n = super.read(buffer, offset, length);
				// 一块读完，还有剩余则请求下一块
				if (n == -1 && blockSize > 0 && position < getContentLength()) {
					doOpen();
					n = super.read(buffer, offset, length);
				}
				return n;
			} catch (IOException e) {
				if (retries++ >= retryCount) {
					throw e;
				}
				doOpen();
			}
		}
	}
}
