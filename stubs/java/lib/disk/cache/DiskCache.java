/*
 * Stand-in for an outside disk-cache library that cannot be had (it is not served by any
 * registry). One small file store written from its callers: each key is one file holding its
 * expiry time and the serialized value.
 */
package lib.disk.cache;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DiskCache {

	private final File dir;

	private DiskCache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	/** Opens the store named name in the app's files folder. */
	public static DiskCache open(Context context, String name) {
		return new DiskCache(new File(context.getFilesDir(), "diskcache/" + name));
	}

	/** Stores value under key; ttlSeconds <= 0 (the callers pass -1) keeps it for ever. */
	public synchronized void put(String key, Serializable value, int ttlSeconds) {
		long expiry = ttlSeconds > 0 ? System.currentTimeMillis() + ttlSeconds * 1000L : 0;
		File file = file(key);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			out.writeLong(expiry);
			out.writeObject(value);
		} catch (IOException e) {
			file.delete();
			throw new RuntimeException(e);
		} finally {
			close(out);
		}
	}

	/** The value under key, or null when it is missing, expired or unreadable. */
	public synchronized Object get(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			long expiry = in.readLong();
			if (expiry != 0 && expiry < System.currentTimeMillis()) {
				close(in);
				in = null;
				file.delete();
				return null;
			}
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** Removes the value under key. */
	public synchronized void remove(String key) {
		file(key).delete();
	}

	/** Deletes every expired entry. */
	public synchronized void removeExpired() {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (File file : files) {
			ObjectInputStream in = null;
			boolean expired = false;
			try {
				in = new ObjectInputStream(new FileInputStream(file));
				long expiry = in.readLong();
				expired = expiry != 0 && expiry < now;
			} catch (IOException e) {
				expired = true;
			} finally {
				close(in);
			}
			if (expired) {
				file.delete();
			}
		}
	}

	private File file(String key) {
		try {
			return new File(dir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
