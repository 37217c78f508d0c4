/*
 * Stand-in for the image cache library the app was built with (edu.mit.mobile.android.imagecache),
 * which no package registry serves. Written from the app's calls only: a small working cache that
 * loads http(s), file and content images off the main thread, keeps scaled bitmaps in memory and on
 * disk, and reports finished loads to the registered listeners on the main thread.
 */
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {
	public interface OnImageLoadListener {
		void onImageLoaded(int id, Uri imageUri, Drawable image);
	}

	/** Wraps a loaded bitmap into the drawable the app shows; null lets the cache use a plain one. */
	public interface DrawableFactory {
		Drawable createDrawable(Bitmap bitmap, int id, int width, int height, Resources resources);
	}

	private final Context context;
	private final File diskDir;
	private long diskMax = 4 * 1024 * 1024;
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	private int quality = 80;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private DrawableFactory drawableFactory;
	private LruCache<String, Bitmap> memory = newMemory(1024 * 1024);

	private final List<OnImageLoadListener> listeners = new CopyOnWriteArrayList<OnImageLoadListener>();
	private final Set<Integer> pending = new HashSet<Integer>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageCache(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		diskDir = new File(this.context.getCacheDir(), "imagecache");
		diskDir.mkdirs();
	}

	public static ImageCache getInstance(Context context) {
		return new ImageCache(context);
	}

	/** Largest size of the disk cache, in bytes. */
	public void setCacheMaxSize(int bytes) {
		diskMax = bytes;
	}

	public void setCompressFormat(Bitmap.CompressFormat format) {
		compressFormat = format;
	}

	/** Quality for the compressed disk copies. */
	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void setDrawableFactory(DrawableFactory factory) {
		drawableFactory = factory;
	}

	/** Size of the memory cache, in bytes. */
	public void setMemoryCacheSize(int bytes) {
		memory = newMemory(bytes);
	}

	/** Clears the memory and the disk cache. */
	public void clear() {
		memory.evictAll();
		File[] files = diskDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private static LruCache<String, Bitmap> newMemory(int bytes) {
		return new LruCache<String, Bitmap>(bytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void registerOnImageLoadListener(OnImageLoadListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterOnImageLoadListener(OnImageLoadListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Returns the drawable at once when it is cached in memory or on disk; otherwise returns null,
	 * loads it in the background and reports it to the listeners under the given id.
	 */
	public Drawable loadImage(final int id, final Uri uri, final int width, final int height) throws IOException {
		final String key = key(uri, width, height);
		Bitmap bitmap = memory.get(key);
		if (bitmap == null) {
			File file = new File(diskDir, key);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					memory.put(key, bitmap);
				}
			}
		}
		if (bitmap != null) {
			return toDrawable(bitmap, id, width, height);
		}
		synchronized (pending) {
			pending.add(id);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					loaded = fetch(uri, width, height);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (loaded != null) {
					memory.put(key, loaded);
					store(key, loaded);
				}
				final Bitmap result = loaded;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							if (!pending.remove(id)) {
								return;
							}
						}
						if (result != null) {
							Drawable d = toDrawable(result, id, width, height);
							for (OnImageLoadListener l : listeners) {
								l.onImageLoaded(id, uri, d);
							}
						}
					}
				});
			}
		});
		return null;
	}

	public void cancel(int id) {
		synchronized (pending) {
			pending.remove(id);
		}
	}

	private Drawable toDrawable(Bitmap bitmap, int id, int width, int height) {
		Drawable d = null;
		if (drawableFactory != null) {
			d = drawableFactory.createDrawable(bitmap, id, width, height, context.getResources());
		}
		return d != null ? d : new BitmapDrawable(context.getResources(), bitmap);
	}

	private static String key(Uri uri, int width, int height) {
		return Integer.toHexString(uri.toString().hashCode()) + "_" + uri.toString().length() + "_" + width + "x" + height;
	}

	private Bitmap fetch(Uri uri, int width, int height) throws IOException {
		byte[] data = readAll(uri);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		opts.inPreferredConfig = bitmapConfig;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private byte[] readAll(Uri uri) throws IOException {
		String scheme = uri.getScheme();
		InputStream in;
		HttpURLConnection conn = null;
		if ("http".equals(scheme) || "https".equals(scheme)) {
			conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			in = conn.getInputStream();
		} else if ("file".equals(scheme) || scheme == null) {
			in = new FileInputStream(uri.getPath());
		} else {
			in = context.getContentResolver().openInputStream(uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private synchronized void store(String key, Bitmap bitmap) {
		File file = new File(diskDir, key);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(compressFormat, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
			return;
		}
		// Oldest files go first once the folder is over its limit.
		File[] files = diskDir.listFiles();
		long total = getCacheDiskUsage();
		while (files != null && total > diskMax) {
			File oldest = null;
			for (File f : files) {
				if (f.exists() && !f.equals(file) && (oldest == null || f.lastModified() < oldest.lastModified())) {
					oldest = f;
				}
			}
			if (oldest == null) {
				break;
			}
			total -= oldest.length();
			oldest.delete();
		}
	}

	/** Bytes used on disk. */
	public long getCacheDiskUsage() {
		long total = 0;
		File[] files = diskDir.listFiles();
		if (files != null) {
			for (File f : files) {
				total += f.length();
			}
		}
		return total;
	}
}
