package com.iflytek.player.streamplayer;

public interface PlayerCreator {
	BaseStreamPlayer create();
}
