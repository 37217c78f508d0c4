/*
 * Protocol that encodes itself for Volley: prepare encrypts getParams as UTF-8 under a time-based
 * key, gzips the result and stores the body with a v5 or aspx URL carrying the same timestamp.
 * getBody and getUrl return what the last prepare stored, so prepare must run before either is
 * used.
 */
package com.iflytek.http.protocol;

import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.DesCipher;
import com.iflytek.utility.GzipUtil;
import com.iflytek.utility.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class RequestProtocol extends BaseProtocol {
	private boolean compressed = true;

	private boolean responseZipped = true;

	private String url;

	private byte[] body;
	
	protected boolean useV5 = true;

	public void prepare() {
		String content = getParams();
		DebugLog.error("somusic", "请求包: " + content);
		String timestamp = TimeUtil.currentTimeHms();
		try {
			byte[] keyBytes = TimeUtil.buildKeyBytesWithFlag(MyApplication.getInstance(), timestamp, false);
			byte[] desContent = DesCipher.desEncrypt(content.getBytes("utf-8"), keyBytes);

			if (compressed) {
				try {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					os.write(desContent);
					ByteArrayOutputStream baos = GzipUtil.compress(os);
					body = baos.toByteArray();
					os.close();
					baos.close();

				} catch (IOException e) {
					// A failed gzip falls back to the encrypted bytes and clears compressed, so
					// this URL and later ones omit zipup.
					compressed = false;
					body = desContent;
				}
			} else {
				body = desContent;
			}
		} catch (Exception e) {
		}
		
		// The URL is built even if encryption threw, in which case body keeps its earlier value.
		if(useV5){
			url = AppConfigManager.getInstance().getProtocolManager().buildV5Url(apiName, timestamp, compressed, responseZipped);
		} else {
			url= AppConfigManager.getInstance().getProtocolManager()
					.buildAspxUrl(apiName, timestamp, compressed, responseZipped);
		}
		
		DebugLog.error("somusic", "请求地址: " + url);
	}

	public byte[] getBody() {
		return body;
	}
	
	public String getUrl(){
		return url;
	}

	public boolean isResponseZipped() {
		return responseZipped;
	}
	
	//用于Volley
	public XmlResultParser getParser(){
		return null;
	}

}
