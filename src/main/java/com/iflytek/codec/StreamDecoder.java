package com.iflytek.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the pull decoders (MP3PullDecoder, FAADAdtsDecoder, FAADM4ADecoder). A handle stands for
 * one decoder; startDecode reads the registered input until it ends and writes 16-bit little-endian
 * interleaved PCM to the registered output, one exact-size array per frame.
 */
public abstract class StreamDecoder {
	private static final Map<Long, StreamDecoder> decoders = new HashMap<Long, StreamDecoder>();
	private static long nextHandle = 1;

	protected InputStream in;
	protected OutputStream out;
	protected volatile boolean stopped;
	protected double progressMs;
	protected long inputBytes;
	protected int sampleRate, channels, bitrate;

	protected static synchronized long register(StreamDecoder decoder) {
		decoders.put(nextHandle, decoder);
		return nextHandle++;
	}

	protected static synchronized StreamDecoder get(long handle) {
		return decoders.get(handle);
	}

	/** Decodes until the input ends or stopped is set. */
	protected abstract void decode() throws Exception;

	/** 0 when the input was decoded to its end, -4 when stopped, -1 on a broken stream. */
	public static int startDecode(long handle) {
		StreamDecoder d = get(handle);
		if (d == null || d.in == null || d.out == null) {
			return -1;
		}
		try {
			d.decode();
		} catch (Exception e) {
			e.printStackTrace();
			return d.stopped ? -4 : -1;
		}
		return d.stopped ? -4 : 0;
	}

	public static void stopDecode(long handle) {
		StreamDecoder d = get(handle);
		if (d != null) {
			d.stopped = true;
		}
	}

	public static boolean registerInputStream(long handle, InputStream in) {
		StreamDecoder d = get(handle);
		if (d != null) {
			d.in = in;
		}
		return d != null;
	}

	public static boolean registerOutputStream(long handle, OutputStream out) {
		StreamDecoder d = get(handle);
		if (d != null) {
			d.out = out;
		}
		return d != null;
	}

	public static synchronized void unInitDecoder(long handle) {
		StreamDecoder d = decoders.remove(handle);
		if (d != null) {
			d.stopped = true;
		}
	}

	/** Milliseconds decoded so far. */
	public static long getDecodeProgress(long handle) {
		StreamDecoder d = get(handle);
		return d == null ? 0 : (long) d.progressMs;
	}

	public static long getSampleRate(long handle) {
		StreamDecoder d = get(handle);
		return d == null ? 0 : d.sampleRate;
	}

	public static int getChannelCount(long handle) {
		StreamDecoder d = get(handle);
		return d == null ? 0 : d.channels;
	}

	public static int getBitsPerSample(long handle) {
		return 16;
	}

	/** Reads exactly len bytes unless the input ends first; returns the count read. */
	protected int readFully(byte[] b, int len) throws IOException {
		int n = 0;
		while (n < len && !stopped) {
			int r = in.read(b, n, len - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		inputBytes += n;
		return n;
	}

	/** Writes samples as 16-bit little-endian PCM. */
	protected void writePcm(short[] samples, int count) throws IOException {
		byte[] pcm = new byte[count * 2];
		for (int i = 0; i < count; i++) {
			pcm[2 * i] = (byte) samples[i];
			pcm[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		out.write(pcm);
	}
}
