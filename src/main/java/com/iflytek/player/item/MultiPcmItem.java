/*
 * Presents one or more raw PCM files as a single stream of one format. It reads them in order and
 * runs an equalizer preset, fade-in and fade-out on each buffer that read returns. Millisecond
 * settings (start time, fade lengths, fade-out end) become byte counts through bits × rate ×
 * channels / 8000. The start time is consumed on the first read, skipping whole files and then
 * bytes. close rewinds to the first file and resets the fades. The equalizer instance is created
 * in the constructor and freed only by releaseEqualizer.
 */
package com.iflytek.player.item;

import com.iflytek.audio.FadeInAndFadeOut;
import com.iflytek.eq.Equalizer;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.ui.create.equalizer.EqualizerProcessor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 多个PCM文件的播放项，或者一个PCM文件的播放项
 */
public class MultiPcmItem extends PcmItem {
	
	/**
	 * 多媒体的编号
	 */
	private int groupId;
	
	/**
	 * PCM文件列表
	 */
	private List<String> files = new ArrayList<String>();
	
	/**
	 * PCM读取数据格式
	 */
	private PcmItem.PcmFormat format = new PcmFormat();
	
	/**
	 * 当前播放的PCM index
	 */
	private int fileIndex = 0;
	
	/**
	 * 总长度
	 */
	private long totalBytes = 0;
	
	/**
	 * 当前读取的文件
	 */
	private RandomAccessFile currentFile;
	
	/**
	 * 均衡器
	 */
	private long eqHandle = -1;
	
	/**
	 * 淡入时长
	 */
	private int fadeInOffset;
	
	/**
	 * 淡入总长度
	 */
	private long fadeInBytes;
	
	/**
	 * 淡入位置
	 */
	private long fadeInPos = 0;
	
	/**
	 * 淡出时长
	 */
	private int fadeOutOffset;
	
	/**
	 * 淡出总长度
	 */
	private long fadeOutBytes;
	
	/**
	 * 淡出的起始位置
	 */
	private long fadeOutStart;
	
	/**
	 * 淡出的位置
	 */
	private long fadeOutPosition;
	
	/**
	 * 读取的当前字节数
	 */
	private long bytesRead = 0;
	
	/**
	 * 跳过的字节数
	 */
	private long startSkip;
	
	/**
	 * 跳过的毫秒数
	 */
	private int startSecond;
	
	/**
	 * 均衡器模式
	 */
	private int eqMode = 1;
	
	public MultiPcmItem(int groupId,
						String[] files,
						int sampleRate,
						int channels,
						int bitsPerSample) {
		this.groupId = groupId;
		totalBytes = 0;
		// Each file must exist or IllegalArgumentException is thrown; the file lengths are summed
		// for getLength.
		for (String file : files) {
			File f = new File(file);
			if (!f.exists()) {
				throw new IllegalArgumentException("文件：" + file + "不存在");
			}
			
			totalBytes += f.length();
			this.files.add(file);
		}
		
		format.sampleRate = sampleRate;
		format.channels = channels;
		format.bitsPerSample = bitsPerSample;
		
		// By default the fade-out ends at the last byte of all files.
		fadeOutPosition = totalBytes;
		bytesRead = 0;
		
		createEqualizer();
	}
	
	/**
	 * 淡入时长
	 * @param fadeIn
	 */
	public void setFadeIn(int fadeIn) {
		this.fadeInOffset = fadeIn;
		// 500 ms at 16 bits, 44100 Hz and 2 channels is 500 × 16 × 44100 × 2 / 8000 = 88200 bytes.
		if (fadeInOffset > 0) {
			fadeInBytes = (((long) fadeInOffset * format.bitsPerSample * format.sampleRate * format.channels))
					/ (8 * 1000);
		} else {
			fadeInBytes = 0;
		}
		fadeInPos = 0;
	}

	/**
	 * 淡出时长
	 * @param fadeOut
	 */
	public void setFadeOut(int fadeOut) {
		this.fadeOutOffset = fadeOut;
		if (fadeOutOffset > 0) {
			fadeOutBytes = (((long) fadeOutOffset * format.bitsPerSample * format.sampleRate * format.channels))
					/ (8 * 1000);
			// The fade-out starts fadeOutBytes before fadeOutPosition, so setFadeOutPosition must
			// be called first. A fade longer than the position leaves fadeOutStart unchanged.
			if (fadeOutPosition >= fadeOutBytes) {
				fadeOutStart = fadeOutPosition - fadeOutBytes;
			}
		} else {
			fadeOutBytes = 0;
		}
	}
	
	/**
	 * 均衡器增益模式
	 * @param mode
	 */
	public void setEqMode(int mode) {
		this.eqMode = mode;
	}

	/**
	 * 起始时间
	 * @param start
	 */
	public void setStartTime(int start) {
		startSecond = start;
		
		// 1000 ms at 16 bits, 16000 Hz, mono skips 32000 bytes. bytesRead starts there so fade-out
		// positions count from the stream's start. This call must precede the first read.
		long skip = ((long) (format.bitsPerSample * format.sampleRate * format.channels)) * start / (8 * 1000);
		this.startSkip = skip;
		bytesRead = skip;
	}
	
	/**
	 * 淡出结束位置
	 * @param position
	 */
	public void setFadeOutPosition(int position) {
		fadeOutPosition = (((long) (format.bitsPerSample * format.sampleRate * format.channels)))
				* position / (8 * 1000);
	}
	
	@Override
	public int getStartOffset() {
		// Milliseconds, which PcmPlayer uses as its starting position.
		return startSecond;
	}
	
	/**
	 * 关闭当前文件并重置
	 */
	public void reset() throws IOException {
		fileIndex = 0;
		// startSkip is zeroed by the first read, so after a reset reading begins at the first
		// byte.
		bytesRead = startSkip;
		fadeInPos = 0;
		setFadeOut(fadeOutOffset);
		if (currentFile != null) {
            currentFile.close();
            currentFile = null;
		}
	}
	
	/**
	 * 获得PCM的数据格式
	 */
	@Override
	public PcmFormat getFormat() {
		return format;
	}
	
	@Override
	public int read(byte[] buffer) throws IOException {
		if (currentFile == null) {
			// The first read turns the start time into a file index and an offset within that
			// file.
			int skip = skipStartBytes();
			String nextFile = files.get(fileIndex);
            currentFile = new RandomAccessFile(nextFile, "r");
            currentFile.skipBytes(skip);
		}
		
		int count = currentFile.read(buffer);
		// An exhausted file moves reading to the next one. -1 comes back after the last file,
		// which stays open until close or reset.
		while (count <= 0) {
			++fileIndex;
			if (fileIndex >= files.size()) {
				return -1;
			}
			currentFile.close();

			String nextFile = files.get(fileIndex);
            currentFile = new RandomAccessFile(nextFile, "r");
            count = currentFile.read(buffer);
		}
		// The order is the equalizer on the whole array, then both fades on the count bytes read.
		this.applyEqualizer(buffer);
		this.applyFadeIn(buffer, count);
		this.applyFadeOut(buffer, count);
		
		return count;
	}

	@Override
	public void close() throws IOException {
		reset();
	}

	@Override
	public int getLength() {
		return (int) totalBytes;
	}

	@Override
	public PlayableItem.PlayableItemType getItemType() {
		return PlayableItem.PlayableItemType.Type_MultiPCM;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypePCM;
	}

	@Override
	protected boolean matchesSource(PlayableItem item) {
		// Matching uses groupId alone.
		return groupId == ((MultiPcmItem) item).groupId;
	}

	@Override
	public boolean isPlayable() {
		return false;
	}
	
	@Override
	public boolean isStreaming() {
		return true;
	}

	/**
	 * 跳过开头的起始时间
	 * @return
	 */
	private int skipStartBytes() {
		fileIndex = 0;
		// Files of 1000 and 3000 bytes with startSkip 1500: the first file is skipped whole,
		// leaving an offset of 500 bytes into the second.
		while (startSkip > 0) {
			String path = files.get(fileIndex);
			int fileLength = (int) new File(path).length();
			if (startSkip < fileLength) {
				break;
			}

			startSkip -= fileLength;
			++fileIndex;
		}
		
		int skip = (int) startSkip;
		// For 16-bit data an odd offset is rounded up so it stays on a sample boundary.
		if (format.bitsPerSample == 16) {
			if (skip % 2 != 0) {
				skip += 1;
			}
		}
		startSkip = 0;
		return skip;
	}
	
	/**
	 * 淡入效果
	 * @param buffer
	 * @param length
	 * @return
	 */
	private byte[] applyFadeIn(byte[] buffer, int length) {
		if (buffer == null || buffer.length <= 0) {
			return null;
		}
		
		if (fadeInBytes > 0 && fadeInPos < fadeInBytes) {
			int i;
			// i ends as the number of this buffer's bytes still inside the fade-in, at most
			// length, and fadeInPos advances by it.
			for (i = 0; i < length; ++i) {
				if ((fadeInPos + i) >= fadeInBytes) {
					break;
				}
			}
			FadeInAndFadeOut.fadeProcess(buffer, (int) fadeInPos, (int) fadeInBytes, 1, format.channels);
			fadeInPos += i;
		}
		return buffer;
	}

	/**
	 * 淡出效果
	 * @param buffer
	 * @param length
	 * @return
	 */
	private byte[] applyFadeOut(byte[] buffer, int length) {
		if (buffer == null || buffer.length <= 0) {
			return null;
		}
		if (fadeOutBytes > 0) {
			bytesRead += length;
			// From here fadeOutStart follows bytesRead, so the offset passed counts down to the
			// fade end. Take position 10000, fade 4000 and start 6000: reading to 7000 passes 4000
			// and moves the start to 7000, and the next 1000 bytes pass 3000.
			if (bytesRead >= fadeOutStart) {
				int i = (int) (bytesRead - fadeOutStart);
				FadeInAndFadeOut.fadeProcess(buffer,
						(int) (fadeOutPosition - fadeOutStart),
						(int) fadeOutBytes, 2, format.channels);
				fadeOutStart += i;
			}
		}
		return buffer;
	}
	
	/**
	 * 创建均衡器
	 */
	private void createEqualizer() {
		Equalizer.init();
		eqHandle = Equalizer.EqCreateInst(format.sampleRate, format.channels);
	}
	
	/**
	 * 对PCM数据应用均衡器
	 * @param buffer
	 * @throws IOException
	 */
	private void applyEqualizer(byte[] buffer) throws IOException {
		if (eqHandle > 0) {
			EqualizerProcessor.applyPreset(eqHandle, buffer, eqMode);
		}
	}
	
	/**
	 * 释放均衡器
	 */
	public void releaseEqualizer() {
		// Setting -1 makes repeat calls and later equalizer steps skip; close does not call this.
		if (eqHandle > 0) {
			Equalizer.EqDestInst(eqHandle);
			eqHandle = -1;
		}
	}
}
