/*
 * Shows a fixed upload-failure toast through the fragment and changes no other state.
 */
package com.iflytek.ui.create;

/**
 * 提示音频上传失败的Runnable类
 * 
 */
class UploadFailedToastTask implements Runnable {
	/** 持有外部Fragment的引用 */
	final LocalMusicEditFragment fragment;

	UploadFailedToastTask(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.toast("作品上传失败，请稍后再试");
	}
}
