package com.iflytek.player.streamplayer;

/**
 * 音频格式处理：解析参数，估算时长
 */
public abstract class AudioFormatHandler {

	/** 从已缓冲的原始数据解析音频参数，数据不足时返回null */
	public abstract AudioParam parseParam(byte[] data);

	/** 由数据长度估算时长(毫秒) */
	public abstract int computeDuration(AudioParam param, long totalBytes);

	/** 解码器能自己给出音频参数时返回true，这时准备好就开始解码 */
	public abstract boolean isSupported();
}
