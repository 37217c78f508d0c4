package com.iflytek.ui.create.soundfile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

/**
 * MP3文件：由jlayer逐帧读出帧头，记下每帧在文件中的位置、长度和增益(Layer III边信息中的global_gain)。
 * 截取时按帧原样拷贝。
 */
public class CheapMP3 extends CheapSoundFile {

	private int mNumFrames;
	private long[] mFrameOffsets;
	private int[] mFrameLens;
	private int[] mFrameGains;
	private int mSampleRate;
	private int mChannels;
	private int mSamplesPerFrame;

	@Override
	public void ReadFile(File inputFile) throws IOException {
		super.ReadFile(inputFile);
		mNumFrames = 0;
		mFrameOffsets = new long[64];
		mFrameLens = new int[64];
		mFrameGains = new int[64];
		long fileSize = inputFile.length();
		FileInputStream in = new FileInputStream(inputFile);
		RandomAccessFile raf = new RandomAccessFile(inputFile, "r");
		Bitstream stream = new Bitstream(new BufferedInputStream(in));
		try {
			long pos = stream.header_pos();
			Header header;
			while ((header = stream.readFrame()) != null) {
				int len = header.framesize + 4;
				long offset = findHeader(raf, pos, header.getSyncHeader());
				if (offset < 0) {
					break;
				}
				pos = offset + len;
				if (header.layer() == 3 && isInfoFrame(raf, offset, header)) {
					stream.closeFrame();
					continue;
				}
				if (mNumFrames == 0) {
					mSampleRate = header.frequency();
					mChannels = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
					mSamplesPerFrame = header.layer() == 1 ? 384
							: (header.layer() == 3 && header.version() != Header.MPEG1 ? 576 : 1152);
				}
				int gain = header.layer() == 3 ? readGain(stream, header) : 0;
				stream.closeFrame();
				add(offset, len, gain);
				if (mProgressListener != null && !mProgressListener.reportProgress((double) pos / fileSize)) {
					break;
				}
			}
		} catch (BitstreamException e) {
			// 文件尾部的残缺帧：保留已读的帧
		} finally {
			try {
				stream.close();
			} catch (BitstreamException e) {
			}
			raf.close();
		}
	}

	private void add(long offset, int len, int gain) {
		if (mNumFrames == mFrameOffsets.length) {
			long[] offsets = new long[mNumFrames * 2];
			int[] lens = new int[mNumFrames * 2];
			int[] gains = new int[mNumFrames * 2];
			System.arraycopy(mFrameOffsets, 0, offsets, 0, mNumFrames);
			System.arraycopy(mFrameLens, 0, lens, 0, mNumFrames);
			System.arraycopy(mFrameGains, 0, gains, 0, mNumFrames);
			mFrameOffsets = offsets;
			mFrameLens = lens;
			mFrameGains = gains;
		}
		mFrameOffsets[mNumFrames] = offset;
		mFrameLens[mNumFrames] = len;
		mFrameGains[mNumFrames] = gain;
		++mNumFrames;
	}

	/** 从from起找帧头的4个字节(帧之间可能有杂数据) */
	private static long findHeader(RandomAccessFile raf, long from, int syncHeader) throws IOException {
		raf.seek(from);
		if (from + 4 <= raf.length() && raf.readInt() == syncHeader) {
			return from;
		}
		byte[] buf = new byte[8192];
		raf.seek(from);
		int n = raf.read(buf);
		for (int i = 0; i + 4 <= n; ++i) {
			int h = ((buf[i] & 0xff) << 24) | ((buf[i + 1] & 0xff) << 16) | ((buf[i + 2] & 0xff) << 8)
					| (buf[i + 3] & 0xff);
			if (h == syncHeader) {
				return from + i;
			}
		}
		return -1;
	}

	/** 编码器写在首帧的Xing/Info信息帧，不含音频 */
	private static boolean isInfoFrame(RandomAccessFile raf, long offset, Header header) throws IOException {
		boolean mono = header.mode() == Header.SINGLE_CHANNEL;
		int sideInfo = header.version() == Header.MPEG1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
		byte[] tag = new byte[4];
		raf.seek(offset + 4 + (header.checksums() ? 2 : 0) + sideInfo);
		if (raf.read(tag) != 4) {
			return false;
		}
		String s = new String(tag, "ISO-8859-1");
		return "Xing".equals(s) || "Info".equals(s);
	}

	/** 读Layer III边信息，取各颗粒各声道global_gain的最大值 */
	private static int readGain(Bitstream stream, Header header) {
		boolean mpeg1 = header.version() == Header.MPEG1;
		int channels = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
		if (mpeg1) {
			stream.get_bits(9);
			stream.get_bits(channels == 1 ? 5 : 3);
			stream.get_bits(4 * channels);
		} else {
			stream.get_bits(8);
			stream.get_bits(channels);
		}
		int gain = 0;
		for (int gr = 0; gr < (mpeg1 ? 2 : 1); ++gr) {
			for (int ch = 0; ch < channels; ++ch) {
				skipBits(stream, 12 + 9);
				gain = Math.max(gain, stream.get_bits(8));
				skipBits(stream, mpeg1 ? 4 + 1 + 22 + 3 : 9 + 1 + 22 + 2);
			}
		}
		return gain;
	}

	/** jlayer一次最多读17位 */
	private static void skipBits(Bitstream stream, int bits) {
		for (; bits > 0; bits -= 16) {
			stream.get_bits(Math.min(bits, 16));
		}
	}

	@Override
	public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
		RandomAccessFile in = new RandomAccessFile(mInputFile, "r");
		FileOutputStream out;
		try {
			out = new FileOutputStream(outputFile);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[4096];
			int end = Math.min(mNumFrames, startFrame + numFrames);
			for (int i = Math.max(0, startFrame); i < end && !mCancelWrite; ++i) {
				if (mFrameLens[i] > buffer.length) {
					buffer = new byte[mFrameLens[i]];
				}
				in.seek(mFrameOffsets[i]);
				in.readFully(buffer, 0, mFrameLens[i]);
				out.write(buffer, 0, mFrameLens[i]);
			}
		} finally {
			mCancelWrite = false;
			in.close();
			out.close();
		}
	}

	@Override
	public int getNumFrames() {
		return mNumFrames;
	}

	@Override
	public int getSamplesPerFrame() {
		return mSamplesPerFrame;
	}

	@Override
	public int[] getFrameGains() {
		return mFrameGains;
	}

	@Override
	public int getSampleRate() {
		return mSampleRate;
	}

	@Override
	public int getChannels() {
		return mChannels;
	}

	@Override
	public void clear() {
		super.clear();
		mNumFrames = 0;
		mFrameOffsets = null;
		mFrameLens = null;
		mFrameGains = null;
	}
}
