/*
 * Stand-in for an outside disk-cache library that cannot be had: the file store of a.a.a.a_2
 * under the readable names that the app's code calls.
 */
package lib.disk.cache;

import android.content.Context;

import a.a.a.a_2;

import java.io.File;
import java.io.Serializable;

public class DiskCache extends a_2 {

	private DiskCache(File dir) {
		super(dir);
	}

	public static DiskCache open(Context context, String name) {
		return new DiskCache(new File(context.getFilesDir(), "diskcache/" + name));
	}

	public void put(String key, Serializable value, int ttlSeconds) {
		a(key, value, ttlSeconds);
	}

	public Object get(String key) {
		return b(key);
	}

	public void remove(String key) {
		c(key);
	}
}
