/*
 * Stand-in (see ImageCache): the configurable cache the app gets from MyApplication.getImageCache(),
 * under the short names the app's code calls.
 */
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public class e extends ImageCache {
	/** Wraps a loaded bitmap into the drawable the app shows; null lets the cache use a plain one. */
	public interface a_2 {
		Drawable a(Bitmap bitmap, int id, int width, int height, Resources resources);
	}

	private e(Context context) {
		super(context);
	}

	public static e a(Context context) {
		return new e(context);
	}

	/** Largest size of the disk cache, in bytes. */
	public void b(int bytes) {
		diskMax = bytes;
	}

	public void a(Bitmap.CompressFormat format) {
		compressFormat = format;
	}

	/** Quality for the compressed disk copies. */
	public void a(int quality) {
		this.quality = quality;
	}

	public void a(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void a(a_2 factory) {
		drawableFactory = factory;
	}

	/** Size of the memory cache, in bytes. */
	public void c(int bytes) {
		memory = newMemory(bytes);
	}

	/** Clears the memory and the disk cache. */
	public void a() {
		memory.evictAll();
		File[] files = diskDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** Bytes used on disk. */
	public long b() {
		return diskUsage();
	}
}
