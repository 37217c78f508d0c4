package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.FaadAdtsDecoderWrapper;

public class AacDecoderFactory implements DecoderFactory {
	@Override
	public BaseAudioDecoder create() {
		return new FaadAdtsDecoderWrapper();
	}
}
