/*
 * Common contract for audio decoders with two modes: stream mode, where decodeStream turns a
 * caller's input buffer into its output buffer, and a pull mode built on registered input and
 * output streams plus start and stop. The defaults here do nothing and return 0, false, null or
 * one channel, so a subclass overrides only the mode it supports.
 */
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseAudioDecoder {
	
	public abstract int getInputBufferSize();
	public abstract int getOutputBufferSize(int inputSize); //输出Buffer大小必须保证通常情况下能完全解码输入Buffer 所有数据（考虑一些特殊情况）
	
	public void stop(){}
	
	public int  start(){return 0;}
	
	public long getDuration(){return 0;}
	
	public abstract void release();
	
	public int getChannelCount(){
		return 1;
	}
	
	public boolean registerInputStream(InputStream inputStream){
		return false;
	}
	
	public boolean registerOutputStream(OutputStream outputStream){
		return false;
	}
	
	//此方法只在以stream模式解码使用
	public abstract int decodeStream(byte[] in,int inLen,byte[] out,boolean flush);
	
	public abstract long getDecodeProgress();
	
	public AudioParam getAudioParam(){
		return null;
	}
}
