/*
 * Pull-mode MP3 decoder over a native long handle, driven by registering input and output streams
 * and then calling start and stop. Stream-mode calls return 0, and duration is a fixed negative
 * code.
 */
package com.iflytek.codec;

import java.io.InputStream;
import java.io.OutputStream;

public class MP3PullDecoderWrapper extends BaseAudioDecoder {

	private long handle;
	
	public MP3PullDecoderWrapper(){
		handle = MP3PullDecoder.initDecoder();
	}
	
	public int getChannelCount(){
		return 2;
	}
	
	public void stop(){
		MP3PullDecoder.stopDecode(handle);
	}
	
	public int start(){
		return MP3PullDecoder.startDecode(handle);
	}
	
	public long getDuration(){
		// negative code: no duration available from this decoder
		return -6L;
	}
	
	public boolean registerInputStream(InputStream inputStream){
		return MP3PullDecoder.registerInputStream(handle, inputStream);
	}
	
	public boolean registerOutputStream(OutputStream outputStream){
		return MP3PullDecoder.registerOutputStream(handle, outputStream);
	}
	
	
	
	
	@Override
	public int getInputBufferSize() {
		// 2048 bytes, half the input size the FAAD wrappers report.
		return 2*1024;
	}

	@Override
	public int getOutputBufferSize(int inputSize) {
		return 0;
	}

	/**
	 * The handle is checked before the lock and again inside it, so repeated or concurrent
	 * releases uninit it once and later calls do nothing.
	 */
	@Override
	public void release() {
		if(handle != 0){
			synchronized (this) {
				if(handle != 0){
					MP3PullDecoder.unInitDecoder(handle);
					handle=0;
				}
			}
		}
	}

	@Override
	public int decodeStream(byte[] in, int inLen, byte[] out, boolean flush) {
		return 0;
	}

	@Override
	public long getDecodeProgress() {
		return MP3PullDecoder.getDecodeProgress(handle);
	}

	
}
