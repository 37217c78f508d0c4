package com.iflytek.utility;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes the 44-byte RIFF/WAVE header of PCM data at the start of a file.
 */
public class WaveHeaderWriter {

	public static void writeHeader(RandomAccessFile file, int dataLen, int channels, int sampleRate, int bits) throws IOException {
		int blockAlign = channels * bits / 8;
		byte[] header = new byte[44];
		putText(header, 0, "RIFF");
		putInt(header, 4, 36 + dataLen);
		putText(header, 8, "WAVE");
		putText(header, 12, "fmt ");
		putInt(header, 16, 16);
		putShort(header, 20, 1);
		putShort(header, 22, channels);
		putInt(header, 24, sampleRate);
		putInt(header, 28, sampleRate * blockAlign);
		putShort(header, 32, blockAlign);
		putShort(header, 34, bits);
		putText(header, 36, "data");
		putInt(header, 40, dataLen);
		file.seek(0);
		file.write(header);
	}

	private static void putText(byte[] b, int off, String s) {
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int off, int v) {
		putShort(b, off, v & 0xffff);
		putShort(b, off + 2, v >>> 16);
	}

	private static void putShort(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}
}
