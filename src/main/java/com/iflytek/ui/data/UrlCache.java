package com.iflytek.ui.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 本次运行中已取得的地址，按键(如合成音频的本地路径)记住，重复试听时不再请求。
 */
public class UrlCache {

	private static UrlCache instance = null;

	private final Map<String, String> urls = new HashMap<String, String>();

	public static synchronized UrlCache getInstance() {
		if (instance == null) {
			instance = new UrlCache();
		}
		return instance;
	}

	public synchronized String getUrl(String key) {
		return urls.get(key);
	}

	public synchronized void putUrl(String key, String url) {
		urls.put(key, url);
	}
}
