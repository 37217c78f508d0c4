package com.iflytek.ui.helper;

/**
 * 本地铃声文件名的散列。
 */
public class HashHelper {
	/**
	 * 在key后接三位十六进制的散列值，如"歌_标签_歌手"变为"歌_标签_歌手3fa"。
	 * AudioFileScanner读回文件名时，扩展名前的这三位不计入歌手名。
	 */
	public static String hash(String key) {
		return key + String.format("%03x", key.hashCode() & 0xfff);
	}
}
