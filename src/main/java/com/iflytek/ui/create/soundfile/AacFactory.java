/*
 * Maps the aac and m4a extensions to a new CheapAAC from each createSoundFile call.
 */
package com.iflytek.ui.create.soundfile;

/**
 * m4a格式音频 工厂类
 * 
 */
final class AacFactory implements CheapSoundFile.Factory {

	@Override
	public String[] getSupportedExtensions() {
		return new String[] { "aac", "m4a" };
	}

	@Override
	public CheapSoundFile createSoundFile() {
		return new CheapAAC();
	}

}
