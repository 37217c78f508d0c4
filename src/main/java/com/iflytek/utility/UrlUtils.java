package com.iflytek.utility;

/**
 * Url 的一些处理
 * 
 * 
 */
public class UrlUtils {

	/**
	 * 获取一个Url的尾部文件名，最多保留末尾7个字符
	 * 
	 * @param url
	 */
	public static final String getFileName(String url) {
		// Null or blank input is returned unchanged.
		if (url == null || "".equalsIgnoreCase(url.trim())) {
			return url;
		}
		// The url is lowercased before decoding, so "…/Song_A.MP3" becomes "song_a.mp3" and is cut
		// to "g_a.mp3".
		url = url.toLowerCase();
		// Without a '/', the index is -1 and the whole string is used.
		int index = url.lastIndexOf("/");
		// 如果/位于url的最后,返回null
		if (index == url.length() - 1) {
			return null;
		}
		String name = UrlCodecUtils.decodeUtf8(url.substring(index + 1));
		if (name != null && name.length() > 7) {
			name = name.substring(name.length() - 7);
		}
		return name;
	}

	/**
	 * 是否是http地址
	 * 
	 * @param url
	 */
	public static final boolean isHttpUrl(String url) {
		if (url == null || "".equals(url.trim())) {
			return false;
		}

		url = url.trim();
		return url.startsWith("http://") || url.startsWith("https://");
	}

	/**
	 * 是否是http地址
	 * 
	 * @param url
	 *            是http://开始的
	 */
	public static final boolean isHttpOnly(String url) {
		if (url == null || "".equals(url.trim())) {
			return false;
		}

		url = url.trim();
		return url.startsWith("http://");
	}

	/**
	 * 是否是http开始，并且是.apk文件
	 * 
	 * @param url
	 */
	public static final boolean isApkUrl(String url) {
		if (url == null || "".equals(url.trim())) {
			return false;
		}

		url = url.trim();
		// The suffix check is case-sensitive and fails when a query string follows ".apk".
		return (url.startsWith("http://") || url.startsWith("https://"))
				&& url.endsWith(".apk");
	}
	/**
	 * 获取Url末尾文件的扩展名，带点，如".mp3"；没有扩展名时返回""
	 * 
	 * @param url
	 */
	public static final String getFileExtension(String url) {
		if (url == null) {
			return "";
		}
		int query = url.indexOf('?');
		String path = query >= 0 ? url.substring(0, query) : url;
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot) : "";
	}
}
