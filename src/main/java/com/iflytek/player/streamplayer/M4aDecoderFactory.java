package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.M4ADecoderWrapper;

public class M4aDecoderFactory implements DecoderFactory {
	@Override
	public BaseAudioDecoder create() {
		return new M4ADecoderWrapper();
	}
}
