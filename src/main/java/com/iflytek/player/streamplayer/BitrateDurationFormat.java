package com.iflytek.player.streamplayer;

/**
 * Duration estimation based on bitrate: uses the actual bit rate and data size to compute playback duration.
 */
public class BitrateDurationFormat extends AudioFormatHandler {

	@Override
	public AudioParam parseParam(byte[] data) {
		// Parameters are not parsed from the data
		return null;
	}

	@Override
	public int computeDuration(AudioParam param, long totalbytes) {
		long bitRate = param.getBitRate();
		// Dividing by zero would give Infinity, which the int cast turns into Integer.MAX_VALUE,
		// so 0 is returned.
		if (bitRate == 0) {
			return 0;
		}
		// With bitRate in bits per second this gives milliseconds, e.g. 8000 * 16000 bytes /
		// 128000 = 1000.
		return (int) (8000.0 * ((1.0 * totalbytes) / bitRate));
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
