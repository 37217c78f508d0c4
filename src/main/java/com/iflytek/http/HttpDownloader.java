package com.iflytek.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * HTTP GET/POST on its own worker thread. Listener callbacks run on that thread.
 */
public class HttpDownloader extends HttpConnector {

	/**
	 * 离线模式，为true时不建请求线程池
	 */
	public static boolean offlineMode = false;

	/** Bytes gathered before DownloadDataListener.onChunkCompleted is called */
	private static final int CHUNK_SIZE = 64 * 1024;

	protected Context context;
	private byte[] postBody;
	private String requestUrl;
	private OutputStream output;
	private boolean post = false;
	private long timeout = -1;
	private boolean mobileNetwork = false;
	private boolean useBuffer = false;
	private volatile boolean cancelled = false;
	private long totalSize = -1;
	private int statusCode = 0;

	private DownloadListener listener;
	private DownloadDataListener dataListener;
	private DownloadResultListener resultListener;
	private DownloadProgressListener progressListener;

	public HttpDownloader(Context context) {
		this.context = context;
	}

	public HttpDownloader(byte[] postBody, Context context) {
		this.postBody = postBody;
		this.context = context;
	}

	/**
	 * @param timeout 毫秒，0表示不限
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setMobileNetwork(boolean mobile) {
		this.mobileNetwork = mobile;
	}

	public void setUseBuffer(boolean useBuffer) {
		this.useBuffer = useBuffer;
	}

	public void setResultListener(DownloadResultListener listener) {
		this.resultListener = listener;
	}

	public void setProgressListener(DownloadProgressListener listener) {
		this.progressListener = listener;
	}

	/**
	 * 异步POST body到url，应答写入out
	 */
	public void request(String url, ByteArrayOutputStream out, DownloadListener l, byte[] body) {
		if (body != null) {
			postBody = body;
		}
		post = true;
		start(url, out, l, null);
	}

	/**
	 * 异步GET url，内容写入out
	 */
	public void download(String url, OutputStream out, DownloadListener l) {
		post = false;
		start(url, out, l, null);
	}

	/**
	 * 异步GET url，每收满一块调用onChunkCompleted，由调用者取走out中的数据
	 */
	public void download(String url, ByteArrayOutputStream out, DownloadDataListener l) {
		post = false;
		start(url, out, null, l);
	}

	private void start(String url, OutputStream out, DownloadListener l, DownloadDataListener dl) {
		requestUrl = url;
		output = out;
		listener = l;
		dataListener = dl;
		cancelled = false;
		new Thread(new ImageStarter(this)).start();
	}

	void doDownload() {
		execute();
	}

	public void cancel() {
		cancelled = true;
		try {
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		cancel();
	}

	public long getTotalSize() {
		return totalSize;
	}

	public int getStatusCode() {
		return statusCode;
	}

	protected void execute() {
		try {
			if (download(post)) {
				finish();
			}
		} catch (IOException e) {
			onFailure(0, e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			onFailure(0, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 执行请求并读完应答
	 * 
	 * @return 成功读完返回true；HTTP错误已经回调onFailure，取消时不回调，均返回false
	 */
	protected boolean download(boolean post) throws IOException {
		this.post = post;
		open(requestUrl, 0, 0);
		try {
			if (post && postBody != null) {
				OutputStream os = connection.getOutputStream();
				os.write(postBody);
				os.close();
			}
			statusCode = connection.getResponseCode();
			if (statusCode < 200 || statusCode >= 300) {
				if (!cancelled) {
					onFailure(statusCode, connection.getResponseMessage());
				}
				return false;
			}
			totalSize = connection.getContentLength();
			if (dataListener != null) {
				String name = connection.getURL().getPath();
				dataListener.onContentInfo(connection.getContentType(), totalSize,
						name.substring(name.lastIndexOf('/') + 1));
			}
			InputStream in = connection.getInputStream();
			byte[] buf = new byte[8192];
			long current = 0;
			int pending = 0;
			int n;
			while (!cancelled && (n = in.read(buf)) != -1) {
				output.write(buf, 0, n);
				current += n;
				pending += n;
				if (dataListener != null && (pending >= CHUNK_SIZE || !useBuffer)) {
					dataListener.onChunkCompleted();
					pending = 0;
				}
				if (progressListener != null) {
					progressListener.onProgress(current);
				}
				if (listener != null) {
					listener.onProgress(requestUrl, current, String.valueOf(totalSize));
				}
			}
			in.close();
			if (cancelled) {
				return false;
			}
			if (dataListener != null && pending > 0) {
				dataListener.onChunkCompleted();
			}
			return true;
		} finally {
			close();
		}
	}

	protected void finish() {
		if (cancelled) {
			return;
		}
		if (listener != null) {
			listener.onComplete();
		}
		if (resultListener != null) {
			resultListener.onCompleted();
		}
	}

	protected void onFailure(int code, String msg) {
		if (cancelled) {
			return;
		}
		if (listener != null) {
			listener.onFailure(code, msg);
		}
		if (resultListener != null) {
			resultListener.onError(code, msg);
		}
	}

	@Override
	public void prepare(long offset, long length) {
		if (timeout >= 0) {
			connection.setConnectTimeout((int) timeout);
			connection.setReadTimeout((int) timeout);
		}
		if (post) {
			try {
				connection.setRequestMethod("POST");
			} catch (java.net.ProtocolException e) {
				e.printStackTrace();
			}
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
		}
	}

	/**
	 * 移动网络走系统代理，Wifi直连
	 */
	@Override
	public boolean useProxy() {
		return mobileNetwork;
	}

	public interface DownloadListener {
		void onProgress(String url, long current, String length);

		void onComplete();

		void onFailure(int statusCode, String msg);
	}

	public interface DownloadProgressListener {
		void onProgress(long downloadedSize);
	}

	public interface DownloadDataListener {
		void onContentInfo(String contentType, long contentLength, String fileName);

		void onChunkCompleted();
	}

	public interface DownloadResultListener {
		void onCompleted();

		void onError(int reason, String msg);
	}
}
