package com.iflytek.player.streamplayer;

public class FilePlayerCreator implements PlayerCreator {
	@Override
	public BaseStreamPlayer create() {
		return new FileStreamPlayer();
	}
}
