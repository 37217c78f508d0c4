package com.iflytek.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从指定偏移读取一个HTTP应答的输入流。偏移大于0时带Range头请求。
 */
public class HttpInputStream extends InputStream {

	protected final String url;
	private final byte[] post;
	/** 下一个要读的字节在整个文件中的位置 */
	protected long position;
	/** 大于0时每次只请求这么多字节 */
	protected long blockSize = 0;
	/** 打开失败的标志，由异步打开线程设置 */
	boolean mError = false;

	private HttpURLConnection connection;
	private InputStream input;
	private int responseCode = 0;
	private long contentLength = -1;
	private String contentType;
	private String realUrl;

	public HttpInputStream(String url, long offset, byte[] post) {
		this.url = url;
		this.position = offset;
		this.post = post;
	}

	/**
	 * 从position处(重新)建立连接
	 */
	void doOpen() throws IOException {
		closeConnection();
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(30 * 1000);
		connection.setReadTimeout(30 * 1000);
		connection.setRequestProperty("Accept-Encoding", "identity");
		if (position > 0 || blockSize > 0) {
			connection.setRequestProperty("Range", "bytes=" + position + "-"
					+ (blockSize > 0 ? String.valueOf(position + blockSize - 1) : ""));
		}
		if (post != null) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream os = connection.getOutputStream();
			os.write(post);
			os.close();
		}
		responseCode = connection.getResponseCode();
		realUrl = connection.getURL().toString();
		contentType = connection.getContentType();
		String range = connection.getHeaderField("Content-Range");
		if (responseCode == HttpURLConnection.HTTP_PARTIAL && range != null) {
			// "bytes 0-199999/1048576"的总长为1048576
			contentLength = Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
		} else {
			contentLength = connection.getContentLength();
		}
		if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
			input = connection.getInputStream();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 服务器忽略了Range，应答从0开始，跳到position处
				long skipped = 0;
				while (skipped < position) {
					long s = input.skip(position - skipped);
					if (s <= 0) {
						if (input.read() < 0) {
							break;
						}
						s = 1;
					}
					skipped += s;
				}
			}
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * @return 整个文件的长度，不是本次应答的长度
	 */
	public long getContentLength() {
		return contentLength;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * @return 跟随重定向后的地址
	 */
	public String getRealUrl() {
		return realUrl;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) == -1 ? -1 : (b[0] & 0xff);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (input == null) {
			return -1;
		}
		int n = input.read(buffer, offset, length);
		if (n > 0) {
			position += n;
		}
		return n;
	}

	private void closeConnection() throws IOException {
		if (input != null) {
			input.close();
			input = null;
		}
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	@Override
	public void close() throws IOException {
		closeConnection();
	}
}
