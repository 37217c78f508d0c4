package com.iflytek.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * PCM to AAC-LC encoder over the platform's MediaCodec; each encoded frame is written with a 7-byte
 * ADTS header, so the output is a plain .aac stream.
 */
public class AACEncoder {
	private static final int[] RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350 };
	/** Callers may pass the PCM bit rate; AAC-LC stays at or below this. */
	private static final int MAX_BITRATE = 128000;
	private static MediaCodec codec;
	private static int rateIndex, channels;

	/** Returns 0 when the encoder is ready, -1 otherwise. */
	public static synchronized int init(int bitrate, int channelCount, int sampleRate, int bitsPerSample) {
		uninit();
		try {
			MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			format.setInteger(MediaFormat.KEY_BIT_RATE, Math.min(bitrate, MAX_BITRATE));
			codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
		} catch (Exception e) {
			e.printStackTrace();
			codec = null;
			return -1;
		}
		channels = channelCount;
		rateIndex = 4;
		for (int i = 0; i < RATES.length; i++) {
			if (RATES[i] == sampleRate) {
				rateIndex = i;
			}
		}
		return 0;
	}

	/** Encodes one PCM buffer and returns the ADTS frames ready so far; null when not initialised. */
	public static synchronized byte[] encode(byte[] pcm) {
		if (codec == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int off = 0;
		do {
			int in = codec.dequeueInputBuffer(10000);
			if (in >= 0) {
				ByteBuffer buffer = codec.getInputBuffers()[in];
				buffer.clear();
				int n = Math.min(pcm.length - off, buffer.remaining());
				buffer.put(pcm, off, n);
				codec.queueInputBuffer(in, 0, n, 0, 0);
				off += n;
			}
			int index;
			while ((index = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (index < 0) {
					continue;
				}
				if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
					int len = info.size + 7;
					out.write(0xFF);
					out.write(0xF1);
					out.write((1 << 6) | (rateIndex << 2) | (channels >> 2));
					out.write(((channels & 3) << 6) | (len >> 11));
					out.write((len & 0x7FF) >> 3);
					out.write(((len & 7) << 5) | 0x1F);
					out.write(0xFC);
					byte[] frame = new byte[info.size];
					ByteBuffer buffer = codec.getOutputBuffers()[index];
					buffer.position(info.offset);
					buffer.get(frame);
					out.write(frame, 0, frame.length);
				}
				codec.releaseOutputBuffer(index, false);
			}
		} while (off < pcm.length);
		return out.toByteArray();
	}

	public static synchronized void uninit() {
		if (codec != null) {
			try {
				codec.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			codec.release();
			codec = null;
		}
	}
}
