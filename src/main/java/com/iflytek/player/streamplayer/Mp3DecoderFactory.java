package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.MP3PullDecoderWrapper;

public class Mp3DecoderFactory implements DecoderFactory {
	@Override
	public BaseAudioDecoder create() {
		return new MP3PullDecoderWrapper();
	}
}
