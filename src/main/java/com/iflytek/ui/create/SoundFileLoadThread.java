/*
 * Parses the audio file with CheapSoundFile.create on its own thread, stores the result in
 * fragment.mSoundFile, then signals the fragment's handler. It sends 100002 for a null file, a
 * zero sample rate or any exception, and 100003 otherwise. An object with a zero sample rate is
 * still left in mSoundFile.
 */
package com.iflytek.ui.create;

import com.iflytek.ui.create.soundfile.CheapSoundFile;

/**
 * 用于加载歌曲文件的Thread类
 * 
 */
class SoundFileLoadThread extends Thread {
	/** 持有外部Fragment的引用 */
	final LocalMusicFragment fragment;
	/** 待加载的音频文件的路径 */
	final String path;

	SoundFileLoadThread(LocalMusicFragment fragment, String path) {
		this.fragment = fragment;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			fragment.mSoundFile = CheapSoundFile.create(path, null);
			if (fragment.mSoundFile == null||fragment.mSoundFile.getSampleRate()==0) {
				fragment.mHandler.sendEmptyMessage(100002);
				return;
			}
		} catch (Exception e) {
			fragment.mHandler.sendEmptyMessage(100002);
			return;
		}
		fragment.mHandler.sendEmptyMessage(100003);
	}
}
