/*
 * Downloads an HTTP audio source on a worker thread and pushes each buffer read to the data sink
 * set on the base player. open prepares the URL, counters and buffer, then starts the thread,
 * which connects, reports the content type and length, and reads until the length is reached or
 * the stream ends. Connection or read failures close the stream and start a new thread that
 * continues from the bytes already read. After three retries the failure code is reported instead.
 * stop marks the player cancelled, which silences later error handling and reports a pause.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.http.MultiInputStream;
import com.iflytek.utility.DebugLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Http stream player.
 * 
 * 
 */
public class HttpStreamPlayer extends BaseStreamPlayer implements Runnable {

	private URL url; // 可续传的url
	private MultiInputStream input; // 多链接输入流
	private int bufferSize;
	private byte[] buffer; // 缓冲区
	private long bytesRead;
	private boolean closed;
	private boolean cancelled; // 如果是主动结束而关闭socket，则cancelled为true，否则为false
	private Thread worker;
	private boolean useFragmentDownload; // 是否分块下载

	private int retries;
	private int maxRetries = 3;

	/**
	 * 解析URL
	 */
	private void prepare(String source, int bufferSize) {

		try {
			// Each character in U+4E00–U+9FA5 is replaced by its GBK percent escape; if the URL is
			// malformed, url keeps its previous value.
			source = encodeChineseChars(source);
			url = new URL(source);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		bytesRead = 0;
		closed = false;
		cancelled = false;
		this.bufferSize = bufferSize; // 缓冲区大小
		buffer = new byte[this.bufferSize];
		retries = 0;
		// The thread is only created here; open starts it.
		worker = new Thread(this);
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * 结束缓冲线程
	 */
	public void abort() {
		shutdown(true);
	}

	/**
	 * 关闭socket连接
	 * 
	 * @param cancelled
	 *            如果是主动结束而关闭socket，则cancelled为true，否则为false
	 */
	private void shutdown(boolean cancelled) {
		if (cancelled)
			this.cancelled = true;
		// closed is set before the stream is closed, so readLoop stops at its next check rather
		// than reading again.
		setClosed(true);
		closeStream(cancelled);
	}

	/**
	 * 关闭流
	 * 
	 * @param cancelled
	 *            如果是主动结束而关闭，则cancelled为true，并且调用pause
	 */
	private void closeStream(boolean cancelled) {
		try {
			if (input != null)
				input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only a caller-initiated stop reports onPause; shutdowns for a retry close silently.
		if (cancelled) {
			pause();
		}
	}

	@Override
	public void open(final String source, final int bufferSize, boolean useHttpRange) {
		useFragmentDownload = useHttpRange;
		// 准备资源，初始化
		prepare(source, bufferSize);
		try {
			if (null != worker) {
				worker.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stop() {
		abort();
	}

	@Override
	public void run() {
		// 获取文件
		fetch();
	}

	/**
	 * 获取要缓冲的文件
	 */
	private void fetch() {
		try {
			DebugLog.info("StreamAudioPlayer", ">>> 正在打开链接: " + url.toURI().toString());
			if (connect(true)) {
				final long contentLength = input.getContentLength();
				// A zero or unknown length is treated like a failed response, so it goes through
				// retryOrFail.
				if (contentLength > 0) {
					onHeaders(input.getContentType(), contentLength, input.getRealUrl());
					readLoop(contentLength);
				} else {
					onResponseError(0);
				}
			}
		} catch (IOException e) {
			System.out.println("HttpDownload:" + e);
			onResponseError(0);
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("HttpDownload:" + e);
			onResponseError(0);
			e.printStackTrace();
		}
	}

	/**
	 * 收到反馈信息时
	 * 
	 * @param contentType
	 * @param contentLength
	 * @param finalURL
	 */
	private void onHeaders(String contentType, long contentLength, String finalURL) {
		if (cancelled) {
			return;
		}
		// The content type goes to the decode callback's initDecoder; the base class forwards only
		// the first such report per player.
		reportError(contentType);
		setPosition(contentLength);
	}

	/**
	 * 收到错误信息时
	 * 
	 * @param resultCode
	 */
	private void onResponseError(int resultCode) {
		if (cancelled) {
			return;
		}
		retryOrFail(resultCode);
	}

	/**
	 * 连接指定URL获取流
	 * 
	 * @param enableRedirects
	 * @return
	 * @throws IOException
	 */
	private boolean connect(boolean enableRedirects) throws IOException {
		boolean isOk = false;
		// Opening at bytesRead lets a reconnect continue after the data already pushed instead of
		// starting over.
		input = new MultiInputStream(url, bytesRead, null);
		input.setUseFragmentDownload(useFragmentDownload);
		input.open();
		input.setRetryCount(50);
		final int responseCode = input.getResponseCode();
		System.out.println("网络请求返回码-->" + responseCode);
		// A 404 reports code 1 and any other non-success code reports 0; these are the codes seek
		// receives when retries run out.
		if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
			isOk = true;
		} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
			onResponseError(1);
		} else {
			onResponseError(0);
		}
		return isOk;
	}

	/**
	 * 读取循环
	 * 
	 * @param contentLength
	 *            音频总的字节长度
	 */
	private void readLoop(long contentLength) {
		int bytesread = 0;

		while (!isClosed()) {
			// Both completion paths signal the listener through resume, that is onResume.
			if (bytesRead >= contentLength) {
				DebugLog.info("StreamAudioPlayer", "HTTP读取数据：读取完成");
				resume();
				break;
			}
			try {
				bytesread = input.read(buffer);

				if (bytesread != -1) {
					bytesRead += bytesread;
					pushData(buffer, bytesread);
				} else {
					resume();
					break;
				}

			} catch (IOException e) {
				// retryOrFail closes this stream and any retry reads on a new thread, so this loop
				// ends here.
				onResponseError(0);
				e.printStackTrace();
				break;
			} catch (Exception e) {
				// Exceptions other than IOException end the loop with no retry and no report.
				DebugLog.info("StreamAudioPlayer", "HTTP读取数据：异常2, and call break, exp = " + e.toString());
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * URL对中文进行编码
	 * 
	 * @param str
	 * @return
	 */
	private String encodeChineseChars(String str) {
		final String regex = "[\\u4e00-\\u9fa5]";
		final Matcher p = Pattern.compile(regex).matcher(str);
		while (p.find()) {
			final String cn = p.group();
			try {
				// replaceAll takes cn as a regex, and a CJK character matches itself literally, so
				// all its occurrences are replaced at once.
				str = str.replaceAll(cn, URLEncoder.encode(cn, "gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * 重新连接，超过重试次数则失败
	 * 
	 * @param resultCode
	 */
	private void retryOrFail(int resultCode) {
		if (cancelled)
			return;
		// retries starts at 0, so a source gets four attempts: the first plus three retries, after
		// which the next failure is reported.
		if (retries < maxRetries) {
			shutdown(false);
			retryConnect();
		} else {
			shutdown(false);
			// seek is used here to pass the failure code to the listener's onSeek, not a position.
			seek(resultCode);
		}
	}

	/**
	 * 再次连接
	 */
	private void retryConnect() {
		// A new Thread each time, because a Thread cannot be started twice. The retry shutdown set
		// closed, which would end the new read loop at once.
		setClosed(false);
		worker = new Thread(this);
		retries++;
		worker.start();
	}
}
