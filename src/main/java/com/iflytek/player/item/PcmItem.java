/*
 * Base for items whose audio is read as raw PCM bytes. Subclasses supply the format, the total
 * byte length, a read into a caller's buffer and close. They may override the start offset, which
 * defaults to 0.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;

import java.io.IOException;

/**
 * PCM数据的播放项
 */
public abstract class PcmItem extends PlayableItem {

	@Override
	public abstract void close() throws IOException;
	
	public abstract PcmFormat getFormat();
	
	public int getStartOffset() {
		return 0;
	}
	
	public abstract int read(byte[] buffer) throws IOException;
	
	public abstract int getLength();
	
	/**
	 * PCM播放格式
	 */
	public static class PcmFormat {
		
		/**
		 * 采样率
		 */
		public int sampleRate = -1;
		
		/**
		 * 通道数
		 */
		public int channels = -1;
		
		/**
		 * 采样位数
		 */
		public int bitsPerSample = -1;
	}
}
