/*
 * Maps the 3gpp, 3gp and amr extensions to a new CheapAMR from each createSoundFile call.
 */
package com.iflytek.ui.create.soundfile;

/**
 * amr格式音频 工厂类
 * 
 */
final class AmrFactory implements CheapSoundFile.Factory {

	@Override
	public String[] getSupportedExtensions() {
		return new String[] { "3gpp", "3gp", "amr" };
	}

	@Override
	public CheapSoundFile createSoundFile() {
		return new CheapAMR();
	}
}
