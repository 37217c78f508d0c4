package com.iflytek.codec;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Push-mode MP3 decoder: decode takes encoded bytes and returns the PCM decoded so far (jlayer, see
 * MP3PullDecoder). divideStereoPcm splits interleaved 16-bit stereo PCM into two mono files.
 */
public class MP3DecoderEx {
	private static final Map<Integer, PushDecoder> decoders = new HashMap<Integer, PushDecoder>();
	private static int nextHandle = 0;

	public static synchronized int init(int inputSize) {
		decoders.put(nextHandle, new PushDecoder(MP3PullDecoder.initDecoder()));
		return nextHandle++;
	}

	public static synchronized int unInit(int handle) {
		PushDecoder d = decoders.remove(handle);
		if (d == null) {
			return -1;
		}
		d.release();
		return 0;
	}

	/** Returns the PCM bytes written to out, or -1 for an unknown handle. */
	public static int decode(int handle, byte[] in, int len, byte[] out, boolean flush) {
		PushDecoder d;
		synchronized (MP3DecoderEx.class) {
			d = decoders.get(handle);
		}
		return d == null ? -1 : d.decode(in, len, out, flush);
	}

	public static synchronized long getProgress(int handle) {
		PushDecoder d = decoders.get(handle);
		return d == null ? 0 : StreamDecoder.getDecodeProgress(d.handle);
	}

	/** Splits bytes [startByte, endByte) of src into left and right mono files; 0 on success. */
	public static int divideStereoPcm(String src, String left, String right, int startByte, int endByte) {
		try {
			RandomAccessFile in = new RandomAccessFile(src, "r");
			FileOutputStream l = null;
			FileOutputStream r = null;
			try {
				l = new FileOutputStream(left);
				r = new FileOutputStream(right);
				int start = startByte & ~3;
				int end = (int) Math.min(endByte, in.length()) & ~3;
				byte[] data = new byte[Math.max(0, end - start)];
				in.seek(start);
				in.readFully(data);
				byte[] a = new byte[data.length / 2], b = new byte[data.length / 2];
				for (int i = 0, j = 0; i < data.length; i += 4, j += 2) {
					a[j] = data[i];
					a[j + 1] = data[i + 1];
					b[j] = data[i + 2];
					b[j + 1] = data[i + 3];
				}
				l.write(a);
				r.write(b);
			} finally {
				in.close();
				if (l != null) {
					l.close();
				}
				if (r != null) {
					r.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
}
