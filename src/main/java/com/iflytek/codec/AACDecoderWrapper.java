/*
 * Adapts a native AAC decoder handle to stream mode: the caller pushes input buffers through
 * decodeStream and gets decoded bytes back in the output array. Audio parameters are read from the
 * native side into one reused AACAudioParam, which feeds both the progress figure and the
 * AudioParam that is returned.
 */
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;

public class AACDecoderWrapper extends BaseAudioDecoder {

	private long handle;
	AACAudioParam audioParams;
	public AACDecoderWrapper() {
		handle =0;
		audioParams = new AACAudioParam();
		handle = AACDecoder.decodeInit();
	}

	@Override
	public int getInputBufferSize() {
		return 2*1024;
	}

	@Override
	public int getOutputBufferSize(int inputSize) {
		// 32 times the input, so the default 2048-byte input buffer gets a 65,536-byte output
		// buffer.
		return inputSize*32;
	}

	@Override
	public void release() {
		AACDecoder.decodeUnInit(handle);
		handle=0;
	}

	@Override
	public int decodeStream(byte[] in, int inLen, byte[] out, boolean flush) {
		return AACDecoder.decodeStreamProcess(handle, in, inLen, out);
	}

	/**
	 * Decoded bits times 1000 divided by the bitrate, so 256,000 bits at a bitrate of 128,000 give
	 * 2000. Params are re-read until a positive bitrate appears, and the result stays 0 until
	 * then.
	 */
	@Override
	public long getDecodeProgress() {
		if(audioParams.bitrate<=0){
			AACDecoder.getAACAudioParams(handle,audioParams);
		}
		long dur=audioParams.bitrate<=0?0:(AACDecoder.getDecodedBits(handle) * 1000L / audioParams.bitrate);
		return dur;
	}

	/**
	 * Refreshes the params on every call and returns null while the bitrate is not yet positive.
	 */
	@Override
	public AudioParam getAudioParam() {
		AACDecoder.getAACAudioParams(handle,audioParams);
		AudioParam audioParam=null;
		if(audioParams.bitrate>0){
			audioParam = new AudioParam();
			audioParam.setBitrate(audioParams.bitrate);
			audioParam.setBitsPerSample(audioParams.bitsPerSample);
			audioParam.setChannel(audioParams.channel);
			audioParam.setSampleBit(audioParams.sampleBit);
		}
		
		return audioParam;
	}

}
