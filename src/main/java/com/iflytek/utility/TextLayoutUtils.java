package com.iflytek.utility;

import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow22.R;

import java.util.ArrayList;
import java.util.List;

public class TextLayoutUtils {

	/**
	 * 判断字符串是否为空或只含空白
	 * 
	 * @param str
	 */
	public static final boolean isBlank(CharSequence str) {
		return (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.toString()
				.trim())) ? true : false;
	}

	/**
	 * 判断字符串是否不为空且不只含空白
	 * 
	 * @param str
	 */
	public static final boolean isNotBlank(CharSequence str) {
		return isBlank(str) ? false : true;
	}

	/**
	 * 字符串分割，没有找到分隔符时返回null
	 * 
	 * @param text
	 * @param delimiter
	 */
	public static final String[] split(String text, String delimiter) {
		// The delimiter is literal, not a regex. Empty pieces are kept, for example "a,,b" gives
		// ["a","","b"] and "a," gives ["a",""]. No match returns null.
		ArrayList<String> list = new ArrayList<String>();
		int index = text.indexOf(delimiter);
		while (index >= 0) {
			if (index == 0) {
				list.add("");
			} else {
				list.add(text.substring(0, index));
			}
			text = text.substring(index + delimiter.length());

			index = text.indexOf(delimiter);
			// delimiter is not found
			if (-1 == index) {
				list.add(text);
			}
		}
		final String array[];
		if (list.isEmpty()) {
			array = null;
		} else {
			int size = list.size();
			array = new String[size];
			for (int i = 0; i < size; i++) {
				array[i] = list.get(i);
			}
		}
		return array;
	}

	/**
	 * Loaded lazily on first use. Zero or less means not yet loaded.
	 */
	private static int minWidth = -1;

	/**
	 * 按等级返回铃声类型图标宽度的倍数，用于计算换行
	 * 
	 * @param level
	 */
	public static int getIndentWidth(int level) {
		if (minWidth <= 0) {
			minWidth = MyApplication.getInstance().getResources()
					.getDrawable(R.drawable.ringtype_kuyin).getMinimumWidth();
		}
		int width = 0;
		// The width is minWidth times the number of set bits among the low four bits. For example,
		// 7 (0111) gives 3 widths. 15 and any unlisted level give 0.
		switch (level) {
		case 0:
			width = 0;
			break;
		case 1:
		case 2:
		case 4:
		case 8:
			width = minWidth;
			break;
		case 3:
		case 5:
		case 6:
		case 9:
		case 10:
		case 12:
			width = minWidth * 2;
			break;
		case 7:
		case 11:
		case 13:
		case 14:
			width = minWidth * 3;
			break;
		}
		return width;
	}

	/**
	 * 转半角的函数(DBC case)
	 * 
	 * 说明: 全角字符unicode编码从65281~65374 (十六进制 0xFF01 ~ 0xFF5E) 半角字符unicode编码从33~126
	 * (十六进制 0x21~ 0x7E) 空格比较特殊,全角为 12288(0x3000)，半角为32(0x20)
	 * 
	 * @param str
	 *            全角的源字符串
	 * @return String 半角字符的返回值
	 */
	public static String toHalfWidth(CharSequence str) {
		// Blank or whitespace-only input returns "".
		if (isBlank(str)) {
			return "";
		}
		char[] srcEnds = str.toString().toCharArray();
		for (int i = 0; i < srcEnds.length; i++) {
			if (srcEnds[i] == 12288) {
				srcEnds[i] = (char) 32;
			} else if (srcEnds[i] > 0xFF00 && srcEnds[i] < 0xff5f) {
				srcEnds[i] -= 0xfee0;
			}
		}
		return new String(srcEnds);
	}

	public static CharSequence wrapText(CharSequence text, TextView tv,
			int limitWidth, int level) {
		if (isNotBlank(text)) {
			text = toHalfWidth(text);
		}
		// A non-positive limit returns the text with its newlines kept.
		if (limitWidth <= 0) {
			return text;
		}
		text = text.toString().replaceAll("\n", "");
		int textLen = text.length();
		TextPaint paint = tv.getPaint();
		float textWidth = paint.measureText(text.toString());
		// 都在一行显示时
		if (textWidth < limitWidth) {
			// 当前行为外链时
			if (level > 0) {
				float subWidth = limitWidth - textWidth;

				float indentW = getIndentWidth(level);
				// 如果当前行剩余的宽度比缩进还小，需要紧跟在后面增加一个换行
				if (subWidth <= indentW) {
					StringBuilder sb = new StringBuilder(text);
					sb.insert(sb.length() - 1, '\n');
					text = sb.toString();
				}
			}
			return text;
		}

		char[] chars = text.toString().toCharArray();
		float widthArr[] = new float[textLen];
		for (int i = 0; i < textLen; i++) {
			widthArr[i] = paint.measureText(chars, i, 1);
		}
		float subWidth = 0;
		List<String> subStrList = new ArrayList<String>();
		int lastBreak = 0;
		for (int i = 0; i < textLen; i++) {
			subWidth += widthArr[i];
			float nextWidth = (i < textLen - 1) ? widthArr[i + 1] : 0;
			// A line is closed when the width left on it cannot fit the next character.
			if (limitWidth - subWidth < nextWidth) {
				subStrList.add(new String(chars, lastBreak, i + 1 - lastBreak));
				lastBreak = i + 1;
				subWidth = 0;
			}
		}
		if (subStrList.isEmpty()) {
			subStrList.add(text.toString());
		} else if (lastBreak < textLen) {
			subStrList
					.add(new String(chars, lastBreak, chars.length - lastBreak));
		}
		int len = subStrList.size();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			String str = subStrList.get(i).toString();
			// Leading spaces are stripped from every wrapped line.
			while (str.startsWith(" ")) {
				str = str.substring(1, str.length());
			}
			sb.append(str);
			if (i < len - 1) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	// 判断recordRow和data是否相等或都为空
	public static boolean isEqualOrBothBlank(String recordRow, String data) {
		if (isBlank(recordRow) && isBlank(data)) {
			return true;
		} else if (isNotBlank(recordRow) && isNotBlank(data)) {
			return recordRow.equals(data);
		}
		return false;
	}

}
