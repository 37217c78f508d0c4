package com.iflytek.utility;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream helpers that never throw checked exceptions.
 */
public class StreamUtils {

	/** Closes c, ignoring null and any failure. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/** Closes c, ignoring null; a failure is only printed. */
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Writes data and flushes; returns false when the write fails. */
	public static boolean write(OutputStream out, byte[] data) {
		if (out == null || data == null) {
			return false;
		}
		try {
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
