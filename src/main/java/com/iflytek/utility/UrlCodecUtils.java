package com.iflytek.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL编解码工具类
 * 
 * 
 */
public class UrlCodecUtils {

	/**
	 * 以utf-8解码URL
	 * 
	 * @param url
	 */
	public static String decodeUtf8(String url) {
		try {
			// '+' decodes to a space. Malformed % sequences throw IllegalArgumentException rather
			// than returning null.
			return URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 以指定编码方式转义URL中的汉字
	 * 
	 * @param url
	 * @param charset
	 */
	public static String encodeChinese(final String url, String charset) {
		// A null url is returned as null.
		String urlEncode = url;
		if (null != url) {
			// Only 4E00–9FA5 is escaped. Spaces and other characters are left as they are.
			String pattern = "[\\u4e00-\\u9fa5]";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(url);
			while (m.find()) {
				String tempString = m.group();
				try {
					// Every occurrence is replaced on the first match, so later matches of the
					// same character change nothing.
					urlEncode = urlEncode.replaceAll(tempString, URLEncoder
							.encode(tempString, charset));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return urlEncode;
	}

	/**
	 * 以gbk编码转义URL中的汉字
	 * 
	 * @param url
	 */
	public static String encodeGbk(final String url) {
		return encodeChinese(url, "gbk");
	}

	/**
	 * 以utf-8编码转义URL中的汉字
	 * 
	 * @param url
	 */
	public static String encodeUtf8(final String url) {
		return encodeChinese(url, "utf-8");
	}

}
