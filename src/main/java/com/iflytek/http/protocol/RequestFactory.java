/*
 * Turns a protocol and its request text into a running HttpRequest. The four- and five-argument
 * create encrypt the UTF-8 text with DesCipher under a key built from the current time, gzip it
 * unless the protocol is plain text, and send with that timestamp. The three-argument form skips
 * encryption, only gzips, sends timestamp "000" and asks for an unzipped reply. Each returns null
 * when the text is null or any step throws.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.DesCipher;
import com.iflytek.utility.GzipUtil;
import com.iflytek.utility.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 网络请求构造器,构造出{@link HttpRequest}并提交请求
 * 
 */
public class RequestFactory {
	public final static HttpRequest create(BaseProtocol bp, RequestListener listener, String data,
			Context context, Object tag) {
		HttpRequest request = null;
		if (null != data) {
			DebugLog.error("somusic", data);

			Context appContext = MyApplication.getInstance();
			try {
				request = bp.createRequest();
				request.setTag(tag);

				byte[] des = null;
				boolean zipUp = true;
				boolean zipDown = true;
				// Plain-text protocols are neither zipped up nor asked for a zipped reply, and the
				// flag also goes into the key bytes.
				boolean isBP = bp.isPlainText();
				if (isBP) {
					zipUp = false;
					zipDown = false;
				}

				String timestamp = TimeUtil.currentTimeHms();
				byte[] keyBytes = TimeUtil.buildKeyBytesWithFlag(appContext, timestamp, isBP);
				des = DesCipher.desEncrypt(data.getBytes("utf-8"), keyBytes);

				if (zipUp) {
					try {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						os.write(des);
						ByteArrayOutputStream baos = GzipUtil.compress(os);
						des = baos.toByteArray();
						os.close();
						baos.close();

					} catch (IOException e) {
						// If gzip fails, the encrypted bytes are sent as they are and zipup is
						// left out of the URL.
						zipUp = false;
					}
				}

				request.send(bp, listener, des, timestamp, appContext, zipUp, zipDown);

			} catch (Exception e) {

				e.printStackTrace();
				request = null;
			}
		}
		return request;
	}

	public final static HttpRequest create(BaseProtocol bp, RequestListener listener, String data,
			Context context) {
		return create(bp, listener, data, context, null);
	}

	public final static HttpRequest create(BaseProtocol bp, RequestListener listener, String data) {
		HttpRequest request = null;
		if (null != data) {
			DebugLog.error("somusic", data);

			try {
				request = bp.createRequest();
				boolean zipUp = true;
				byte[] bytes = data.getBytes("utf-8");
				byte[] des;
				try {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					os.write(bytes);
					ByteArrayOutputStream baos = GzipUtil.compress(os);
					des = baos.toByteArray();
					os.close();
					baos.close();
				} catch (IOException e) {
					des = bytes;
					zipUp = false;
				}
				// 不加密，使用固定时间戳，返回数据不压缩
				request.send(bp, listener, des, "000", MyApplication.getInstance(), zipUp, false);
			} catch (Exception e) {
				e.printStackTrace();
				request = null;
			}
		}

		return request;
	}
}
