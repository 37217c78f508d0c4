package com.iflytek.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过正则表达式方式对中文进行处理
 * 
 * 
 */
public class TextWidthUtils {

	/**
	 * 获取汉字个数
	 * 
	 * @param str
	 */
	public static final int getChineseCount(String str) {
		// Counts only the range 4E00–9FA5.
		return countByPattern(str, "[\\u4e00-\\u9fa5]");

	}

	/**
	 * 获取宽字节个数
	 * 
	 * @param str
	 */
	public static final int getWideCharCount(String str) {
		// Counts characters above 0xFF.
		return countByPattern(str, "[^\\x00-\\xff]");
	}

	/**
	 * 根据正则表达式计算字符数，不匹配的字符两个算一个
	 * 
	 * @param str
	 * @param pattern
	 */
	public final static int countByPattern(String str, String pattern) {
		if (str == null) {
			return 0;
		}
		if (pattern == null) {
			return str.length();
		} else {
			int cnt = 0;
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(str);
			while (m.find()) {
				cnt++;
			}
			int other = str.length() - cnt;

			// 奇数的话进一位
			if (other % 2 != 0) {
				cnt += (other + 1) / 2;
			} else {
				cnt += other / 2;
			}
			return cnt;
		}
	}

}
