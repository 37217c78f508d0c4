package com.iflytek.player;

/**
 * 播放器事件监听，PlayerService把这些事件转成本地广播
 */
public interface PlayerListener {
	void onUrlRequestStart();

	void onUrlRequestEnd();

	void onPlaybackPrepare();

	void onPlaybackStart();

	void onPlaybackPaused();

	void onPlaybackResume();

	void onPlaybackComplete();

	/** 开始打开播放源 */
	void onPlayStateChangedA();

	/** 播放器被停止 */
	void onPlayStateChangedB();

	void broadcastBuffering(int buffer);

	void onPlayError(int errorCode, String message);

	void onStreamEnd();
}
