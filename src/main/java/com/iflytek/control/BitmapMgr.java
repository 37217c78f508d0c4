package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 assets 读取图片（路径如 "drawable/xxx.png"），读不到时返回 null。
 */
public class BitmapMgr {
	public enum EBitmap {
		ARGB_8888(Bitmap.Config.ARGB_8888), RGB_565(Bitmap.Config.RGB_565);

		final Bitmap.Config config;

		EBitmap(Bitmap.Config config) {
			this.config = config;
		}
	}

	public static Bitmap loadBitmap(Context context, String assetPath, EBitmap type) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = type.config;
		InputStream in = null;
		try {
			in = context.getAssets().open(assetPath);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
