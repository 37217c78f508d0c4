/*
 * Pull-mode decoder over a native ADTS handle. The caller registers an input and an output stream,
 * start begins decoding on the native side and stop ends it. Stream-mode methods are stubs that
 * return 0. Duration is a fixed negative code, leaving getDecodeProgress as the only timing
 * figure. release frees the handle and zeroes it under the instance lock.
 */
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;

import java.io.InputStream;
import java.io.OutputStream;

public class FaadAdtsDecoderWrapper extends BaseAudioDecoder {

	private long handle;
	
	public FaadAdtsDecoderWrapper(){
		handle = FAADAdtsDecoder.initDecoder();
	}
	
	public int getChannelCount(){
		return 2;
	}
	
	public void stop(){
		FAADAdtsDecoder.stopDecode(handle);
	}
	
	public int start(){
		return FAADAdtsDecoder.startDecode(handle);
	}
	
	public boolean registerInputStream(InputStream inputStream){
		return FAADAdtsDecoder.registerInputStream(handle, inputStream);
	}
	
	public boolean registerOutputStream(OutputStream outputStream){
		return FAADAdtsDecoder.registerOutputStream(handle, outputStream);
	}
	
	/**
	 * Returns null until the native side reports a positive sample rate; the rate is stored
	 * through setSampleBit, narrowed to int, alongside channels, bits per sample and bitrate.
	 */
	public AudioParam getAudioParam(){
		long sampleRate = FAADAdtsDecoder.getSampleRate(handle);
		AudioParam audioParam=null;
		if(sampleRate>0){
			audioParam = new AudioParam();
			audioParam.setSampleBit((int)sampleRate);
			audioParam.setChannel(FAADAdtsDecoder.getChannelCount(handle));
			audioParam.setBitsPerSample(FAADAdtsDecoder.getBitsPerSample(handle));
			audioParam.setBitrate(FAADAdtsDecoder.getBitrate(handle));
		}
		return audioParam;
	}
	
	
	@Override
	public int getInputBufferSize() {
		// 2 × 1024 × 2 = 4096 bytes.
		return 2*1024*2;
	}

	@Override
	public int getOutputBufferSize(int inputSize) {
		// 0, like decodeStream, because in this mode data moves through the registered streams,
		// not through caller buffers.
		return 0;
	}

	@Override
	public void release() {
		synchronized (this) {
			FAADAdtsDecoder.unInitDecoder(handle);
			handle=0;
		}
		
	}

	@Override
	public int decodeStream(byte[] in, int inLen, byte[] out, boolean flush) {
		return 0;
	}

	@Override
	public long getDecodeProgress() {
		return FAADAdtsDecoder.getDecodeProgress(handle);
	}
	
	
	@Override
	public long getDuration() {
		// negative code: no duration available from this decoder
		return -6L;
	}
}
