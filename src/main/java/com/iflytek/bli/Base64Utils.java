package com.iflytek.bli;

import android.util.Base64;

/**
 * Base64 编码（单行，无换行符）
 */
public class Base64Utils {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
