/*
 * Stream-mode MP3 decoder over a native int handle created by MP3DecoderEx.init(4096), which
 * matches the 4096-byte input size it reports. A negative handle means no decoder: the constructor
 * throws MP3DecoderException if init returns one, and after release decodeStream returns -1 and
 * progress returns 0.
 */
package com.iflytek.codec;

import com.iflytek.utility.DebugLog;

public class MP3DecoderWrapper extends BaseAudioDecoder {

	private int handle = -1;
	
	public MP3DecoderWrapper(){
		initDecoder();
	}
	
	/**
	 * A second call does nothing, because the handle is already -1.
	 */
	@Override
	public void release() {
		if (handle >= 0) {
			MP3DecoderEx.unInit(handle);
			handle = -1;
		}
	}

	@Override
	public int decodeStream(byte[] in, int inLen, byte[] out, boolean flush) {
		if (handle < 0)
			return -1;
		int ret =  MP3DecoderEx.decode(handle, in, inLen, out, flush);
		DebugLog.error("audiodev3", "Decoder Progress: "+ MP3DecoderEx.getProgress(handle));
		return ret;
	}

	private void initDecoder() {
		handle = MP3DecoderEx.init(4096);
		if (handle < 0) {
			throw new MP3DecoderException("MP3解码器创建失败!");
		}else{
			DebugLog.error("MP3DecoderWrapper","mp3解码器的handle="+handle);
		}
	}

	@Override
	public int getInputBufferSize() {
		return 4096;
	}

	@Override
	public int getOutputBufferSize(int inputSize) {
		// 33 times the input, so 4096 input bytes get 135,168 output bytes.
		return  inputSize*33;
	}

	@Override
	public long getDecodeProgress() {
		return handle<0?0:MP3DecoderEx.getProgress(handle);
	}

}
