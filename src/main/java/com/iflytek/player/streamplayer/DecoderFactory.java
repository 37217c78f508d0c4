package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

public interface DecoderFactory {
	BaseAudioDecoder create();
}
