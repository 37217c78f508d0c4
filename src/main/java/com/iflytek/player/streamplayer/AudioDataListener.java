package com.iflytek.player.streamplayer;

/**
 * 播放线程写AudioTrack前后的通知
 */
public interface AudioDataListener {
	void beforeWrite(StreamChunk chunk);

	void afterWrite(StreamChunk chunk);

	void onComplete();
}
