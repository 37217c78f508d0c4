/*
 * Pull-mode decoder over a native M4A handle, driven the same way as the ADTS wrapper: register
 * streams, then start and stop. Unlike that wrapper, it gets the duration from the native decoder
 * and returns an AudioParam with no bitrate set. Stream-mode methods return 0, and release zeroes
 * the handle under the instance lock.
 */
package com.iflytek.codec;

import com.iflytek.codec.aac.FAADM4ADecoder;
import com.iflytek.player.streamplayer.AudioParam;

import java.io.InputStream;
import java.io.OutputStream;

public class M4ADecoderWrapper extends BaseAudioDecoder {

	private long handle;
	
	public M4ADecoderWrapper(){
		handle = FAADM4ADecoder.initDecoder();
	}
	
	public int getChannelCount(){
		return 2;
	}
	
	public void stop(){
		FAADM4ADecoder.stopDecode(handle);
	}
	
	public int start(){
		return FAADM4ADecoder.startDecode(handle);
	}
	
	public boolean registerInputStream(InputStream inputStream){
		return FAADM4ADecoder.registerInputStream(handle, inputStream);
	}
	
	public boolean registerOutputStream(OutputStream outputStream){
		return FAADM4ADecoder.registerOutputStream(handle, outputStream);
	}
	
	/**
	 * Null until a positive sample rate is known; the rate goes into sampleBit as an int, with
	 * channels and bits per sample, and the bitrate is left unset.
	 */
	public AudioParam getAudioParam(){
		long sampleRate = FAADM4ADecoder.getSampleRate(handle);
		AudioParam audioParam=null;
		if(sampleRate>0){
			audioParam = new AudioParam();
			audioParam.setSampleBit((int)sampleRate);
			audioParam.setChannel(FAADM4ADecoder.getChannelCount(handle));
			audioParam.setBitsPerSample(FAADM4ADecoder.getBitsPerSample(handle));
		}
		return audioParam;
	}
	
	
	@Override
	public int getInputBufferSize() {
		// 2 × 1024 × 2 = 4096 bytes, the same as the ADTS wrapper.
		return 2*1024*2;
	}

	@Override
	public int getOutputBufferSize(int inputSize) {
		// Returns 0 along with decodeStream, since this class does not decode through caller
		// buffers.
		return 0;
	}

	@Override
	public void release() {
		synchronized (this) {
			FAADM4ADecoder.unInitDecoder(handle);
			handle=0;
		}
		
	}

	@Override
	public int decodeStream(byte[] in, int inLen, byte[] out, boolean flush) {
		return 0;
	}

	@Override
	public long getDecodeProgress() {
		return FAADM4ADecoder.getDecodeProgress(handle);
	}
	
	
	@Override
	public long getDuration() {
		return FAADM4ADecoder.getDuration(handle);
	}
}
