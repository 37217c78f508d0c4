package com.iflytek.audioresample;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Merges two mono 16-bit WAV files into interleaved stereo 16-bit PCM at another sample rate, by
 * linear interpolation. The sample rate is read from each header; the samples are everything after
 * the 44-byte header.
 */
public class AudioResample {

	/** Returns 0 on success, -1 on failure. */
	public static int resampleStereo(String leftWav, String rightWav, int outRate, String outPcm) {
		try {
			int[] leftRate = new int[1], rightRate = new int[1];
			short[] left = readWav(leftWav, leftRate);
			short[] right = readWav(rightWav, rightRate);
			long frames = Math.max((long) left.length * outRate / leftRate[0],
					(long) right.length * outRate / rightRate[0]);
			OutputStream out = new BufferedOutputStream(new FileOutputStream(outPcm));
			try {
				for (long i = 0; i < frames; i++) {
					write(out, sample(left, (double) i * leftRate[0] / outRate));
					write(out, sample(right, (double) i * rightRate[0] / outRate));
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	private static short[] readWav(String path, int[] rate) throws IOException {
		RandomAccessFile in = new RandomAccessFile(path, "r");
		try {
			byte[] data = new byte[(int) Math.max(0, in.length() - 44)];
			byte[] header = new byte[44];
			in.readFully(header);
			in.readFully(data);
			rate[0] = (header[24] & 0xff) | (header[25] & 0xff) << 8 | (header[26] & 0xff) << 16 | (header[27] & 0xff) << 24;
			if (rate[0] <= 0) {
				throw new IOException("bad wave header: " + path);
			}
			short[] samples = new short[data.length / 2];
			for (int i = 0; i < samples.length; i++) {
				samples[i] = (short) ((data[2 * i] & 0xff) | data[2 * i + 1] << 8);
			}
			return samples;
		} finally {
			in.close();
		}
	}

	private static int sample(short[] s, double pos) {
		int i = (int) pos;
		if (i >= s.length - 1) {
			return s.length == 0 ? 0 : s[Math.min(i, s.length - 1)];
		}
		double f = pos - i;
		return (int) Math.round(s[i] * (1 - f) + s[i + 1] * f);
	}

	private static void write(OutputStream out, int v) throws IOException {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}
}
