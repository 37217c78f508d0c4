package com.iflytek.player;

/**
 * 播放器类型，PlayableItem.getPlayerType决定由哪个播放器播放
 */
public enum PlayerType {
	TypeNetMusic, TypeLocalMusic, TypeTTS, TypePCM, TypeAssets
}
