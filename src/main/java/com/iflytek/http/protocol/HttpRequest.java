/*
 * Drives one HTTP exchange: send builds the URL, records the listener, request code and start
 * time, and starts an HttpDownloader that writes the reply into an in-memory buffer and calls back
 * here as its DownloadListener. onComplete gunzips the buffer when a zipped reply was asked for,
 * has the subclass parse it and passes the result to the listener; onFailure reports the error
 * instead. The listener is held by a soft reference and both paths skip it after cancel, so a
 * cancelled or collected listener gets no callback. send must run before either callback, since
 * they read the buffer and listener it sets.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.http.HttpDownloader;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.GzipUtil;
import com.iflytek.utility.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * 
 * HTTP网络请求封装
 * 
 */
public abstract class HttpRequest implements HttpDownloader.DownloadListener {

	/**
	 * HTTP网络访问对象
	 */
	protected HttpDownloader connection = null;

	/**
	 * 内容收集器,用于下载后存放数据
	 */
	private ByteArrayOutputStream buffer = null;

	/**
	 * 取消标志
	 */
	protected boolean cancelled = false;

	/**
	 * Request标识码
	 */
	protected int requestCode = 0;

	/**
	 * 返回值是否是gzip
	 */
	protected boolean responseZipped = false;

	/**
	 * 请求调用监听器
	 */
	protected SoftReference<RequestListener> listenerRef;

	protected Object tag;

	protected long startTime;
	protected String endpointName;

	/**
	 * 设置与该请求相关的一个附加对象，应答的时候本请求对象会带回这个对象，这样能够方便的区分每一个请求的用途<br>
	 * <b>注意: </b>setTag不是请求网络的必要参数
	 * 
	 * @param tag
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public long getTimeout() {
		return -1;
	}

	/**
	 * Overridable so subclasses can supply their own downloader; send calls it before applying the
	 * timeout and starting the request.
	 */
	protected void initConnection(byte[] data, Context context) {
		connection = new HttpDownloader(data, context);
	}

	/**
	 * 发起HTTP请求
	 * 
	 * @param protocol
	 *            请求的协议
	 * @param listener
	 *            执行监听器
	 * @param data
	 *            向服务器post的数据
	 * @param timestamp
	 *            时间戳
	 * @param context
	 *            上下文
	 * @param zipUp
	 *            请求数据是否已压缩
	 * @param zipDown
	 *            返回数据是否为gzip
	 */
	public void send(
			BaseProtocol protocol,
			RequestListener listener,
			byte[] data,
			String timestamp,
			Context context,
			boolean zipUp,
			boolean zipDown) {
		DebugLog.error("liangma", "BaseRequest request :--->" + protocol.getApiName());
		String url = buildUrl(protocol, timestamp, zipUp, zipDown);
		parseEndpoint(url);

		listenerRef = new SoftReference<RequestListener>(listener);
		requestCode = protocol.getRequestCode();

		responseZipped = zipDown;

		initConnection(data, context);

		long timeout = getTimeout();
		if (timeout >= 0) {
			connection.setTimeout(timeout);
		}

		buffer = new ByteArrayOutputStream();
		buffer.reset();
		startTime = System.currentTimeMillis();
		connection.request(url, buffer, this, data);

	}

	/**
	 * 从URL中取出接口名，用于日志
	 */
	public void parseEndpoint(String url) {
		int index = url.indexOf(".aspx?");
		if (index < 0) {
			index = url.indexOf("do?");
			if (index < 0) {
				index = url.indexOf("?");
			}
		}

		if (index >= 0) {
			String path = url.substring(0, index);
			int startIndex = path.lastIndexOf("/");
			if (startIndex >= 0) {
				endpointName = path.substring(startIndex + 1);
			}
		}

	}

	/**
	 * 取消请求
	 */
	public void cancel() {
		cancelled = true;
		if (connection != null) {
			connection.cancel();
		}
	}

	protected abstract String buildUrl(
			BaseProtocol protocol,
			String timestamp,
			boolean zipUp,
			boolean zipDown);

	@Override
	public void onProgress(String url, long current, String length) {
	}

	@Override
	public void onComplete() {
		DebugLog.error("liangma", "请求完成");
		ByteArrayOutputStream realBaos = null;
		try {
			// If decompression fails, the raw bytes are parsed as they are.
			if (responseZipped) {
				try {
					realBaos = GzipUtil.decompress(buffer);
				} catch (IOException e) {
					e.printStackTrace();
					realBaos = buffer;
				}
			} else {
				realBaos = buffer;
			}

			DebugLog.error("somusic", "返回包:" + realBaos.toString());

			// parse may return null; handleResult still forwards that null to the listener.
			BaseResult result = parse(realBaos);
			handleResult(result);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(realBaos);
			StreamUtils.closeQuietly(buffer);
		}
	}

	@Override
	public void onFailure(int statusCode, String msg) {
		RequestListener listener = listenerRef.get();
		if (listener != null && !cancelled) {
			long networkTime = System.currentTimeMillis() - startTime;
			DebugLog.error("KuRing", "接口" + endpointName + ": 请求失败，网络请求总耗时：" + networkTime + "毫秒");
			listener.onHttpRequestError(statusCode, requestCode, msg);
		}
	}

	/**
	 * Attaches the request tag to the result and, for a successful result with points above zero,
	 * passes them to the application before notifying the listener.
	 */
	protected void handleResult(BaseResult result) {
		try {
			buffer.flush();
			buffer.close();

			if (result != null) {
				result.setTag(tag);
				//更新积分值
				if (result.requestSuccess() && result.mAddMoney > 0) {
					MyApplication.getInstance().clearTabSelection(result.mAddMoney);
				}
			}

			RequestListener listener = listenerRef.get();
			if (listener != null && !cancelled) {
				long totalTime = System.currentTimeMillis() - startTime;
				DebugLog.error("KuRing", "接口" + endpointName + ": 请求成功，网络请求(+XML解析)总耗时：" + totalTime + "毫秒");
				listener.onHttpRequestCompleted(result, requestCode);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract BaseResult parse(ByteArrayOutputStream realBaos);
}
