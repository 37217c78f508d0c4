package com.iflytek.player.streamplayer;

public class StreamBufferException extends RuntimeException {
	public StreamBufferException(String message) {
		super(message);
	}
}
