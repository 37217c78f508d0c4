/*
 * Claims only the wav extension and returns a new CheapWAV from each createSoundFile call.
 */
package com.iflytek.ui.create.soundfile;

/**
 * WAV格式音频 工厂类
 * 
 */
final class WavFactory implements CheapSoundFile.Factory {

	@Override
	public String[] getSupportedExtensions() {
		return new String[] { "wav" };
	}

	@Override
	public CheapSoundFile createSoundFile() {
		return new CheapWAV();
	}
}
