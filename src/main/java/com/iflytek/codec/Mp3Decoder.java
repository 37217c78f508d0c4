package com.iflytek.codec;

/**
 * Single-instance push MP3 decoder, on MP3DecoderEx.
 */
public class Mp3Decoder {
	private static int handle = -1;

	public static synchronized int init(int inputSize) {
		if (handle >= 0) {
			MP3DecoderEx.unInit(handle);
		}
		handle = MP3DecoderEx.init(inputSize);
		return handle < 0 ? -1 : 0;
	}

	public static synchronized int decode(byte[] in, int len, byte[] out, boolean flush) {
		return MP3DecoderEx.decode(handle, in, len, out, flush);
	}

	public static synchronized int unInit() {
		int ret = MP3DecoderEx.unInit(handle);
		handle = -1;
		return ret;
	}
}
