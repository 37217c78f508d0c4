package com.iflytek.player.streamplayer;

/**
 * Zero duration. This format doesn't know how to estimate the audio duration either.
 */
public class ZeroDurationFormat extends AudioFormatHandler {

	@Override
	public AudioParam parseParam(byte[] data) {
		// Not needed for zero-duration
		return null;
	}

	@Override
	public int computeDuration(AudioParam param, long totalbytes) {
		// The duration cannot be estimated
		return 0;
	}

	/**
	 * Reports support even though computeDuration always returns 0.
	 */
	@Override
	public boolean isSupported() {
		return true;
	}
}
