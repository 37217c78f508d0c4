package com.iflytek.codec;

/**
 * Audio parameters filled by AACDecoder.getAACAudioParams; sampleBit is the sample rate in Hz.
 */
public class AACAudioParam {
	public int bitrate;
	public int bitsPerSample;
	public int channel;
	public int sampleBit;
}
