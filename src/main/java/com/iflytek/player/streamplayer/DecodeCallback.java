package com.iflytek.player.streamplayer;

/**
 * 数据源拿到类型(content type或扩展名)后创建解码器
 */
public interface DecodeCallback {
	void initDecoder(String type);
}
