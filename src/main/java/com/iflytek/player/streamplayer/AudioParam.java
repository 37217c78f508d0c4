package com.iflytek.player.streamplayer;

import android.media.AudioFormat;

/**
 * 音频参数。sampleBit是采样率(Hz)，channel是声道数；getChannel返回AudioTrack的声道掩码。
 */
public class AudioParam {
	private int bitrate;
	private int bitsPerSample = 16;
	private int channel = 2;
	private int sampleBit;
	private int fileHeaderLength;

	/** 比特率，单位bit/s */
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getBitRate() {
		return bitrate;
	}

	public void setBitsPerSample(int bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
	}

	public int getBitsPerSample() {
		return bitsPerSample;
	}

	/** 声道数 */
	public void setChannel(int count) {
		this.channel = count;
	}

	public int getChannelCount() {
		return channel;
	}

	/** AudioTrack的声道配置 */
	public int getChannel() {
		return channel == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
	}

	/** 采样率，单位Hz */
	public void setSampleBit(int sampleRate) {
		this.sampleBit = sampleRate;
	}

	public int getSampleBit() {
		return sampleBit;
	}

	public int getFormat() {
		return bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
	}

	public void setFileHeaderLength(int length) {
		this.fileHeaderLength = length;
	}

	/** 需要跳过的文件头(ID3v2)长度 */
	public int getFileHeaderLength() {
		return fileHeaderLength;
	}
}
