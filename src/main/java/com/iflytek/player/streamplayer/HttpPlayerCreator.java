package com.iflytek.player.streamplayer;

public class HttpPlayerCreator implements PlayerCreator {
	@Override
	public BaseStreamPlayer create() {
		return new HttpStreamPlayer();
	}
}
