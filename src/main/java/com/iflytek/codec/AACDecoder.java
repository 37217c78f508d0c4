package com.iflytek.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Push-mode AAC (ADTS) decoder on FAADAdtsDecoder.
 */
public class AACDecoder {
	private static final Map<Long, PushDecoder> decoders = new HashMap<Long, PushDecoder>();

	public static synchronized long decodeInit() {
		PushDecoder d = new PushDecoder(FAADAdtsDecoder.initDecoder());
		decoders.put(d.handle, d);
		return d.handle;
	}

	public static synchronized void decodeUnInit(long handle) {
		PushDecoder d = decoders.remove(handle);
		if (d != null) {
			d.release();
		}
	}

	public static int decodeStreamProcess(long handle, byte[] in, int len, byte[] out) {
		PushDecoder d;
		synchronized (AACDecoder.class) {
			d = decoders.get(handle);
		}
		return d == null ? -1 : d.decode(in, len, out, false);
	}

	public static void getAACAudioParams(long handle, AACAudioParam param) {
		param.bitrate = FAADAdtsDecoder.getBitrate(handle);
		param.bitsPerSample = FAADAdtsDecoder.getBitsPerSample(handle);
		param.channel = FAADAdtsDecoder.getChannelCount(handle);
		param.sampleBit = (int) FAADAdtsDecoder.getSampleRate(handle);
	}

	/** Encoded bits taken in by the decoder so far. */
	public static long getDecodedBits(long handle) {
		StreamDecoder d = StreamDecoder.get(handle);
		return d == null ? 0 : d.inputBytes * 8;
	}
}
