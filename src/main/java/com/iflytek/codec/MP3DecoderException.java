package com.iflytek.codec;

public class MP3DecoderException extends RuntimeException {
	public MP3DecoderException(String message) {
		super(message);
	}
}
