package com.iflytek.player;

/**
 * 播放器状态
 */
public enum PlayState {
	UNINIT, READY, OPENING, PREPARE, PLAYING, PAUSED
}
