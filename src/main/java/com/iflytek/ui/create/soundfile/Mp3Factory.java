/*
 * Claims only the mp3 extension and returns a new CheapMP3 from each createSoundFile call.
 */
package com.iflytek.ui.create.soundfile;

/**
 * MP3格式音频 工厂
 * 
 */
final class Mp3Factory implements CheapSoundFile.Factory {

	@Override
	public String[] getSupportedExtensions() {
		return new String[] { "mp3" };
	}

	@Override
	public CheapSoundFile createSoundFile() {
		return new CheapMP3();
	}

}
