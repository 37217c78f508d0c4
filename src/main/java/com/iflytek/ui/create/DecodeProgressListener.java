/*
 * Forwards decoder events into the edit fragment. The reported AudioParam is stored in mAudioParam
 * and completion sets mDecodeSuccess. Duration, progress and error callbacks are ignored, so a
 * failed decode leaves the flag unchanged.
 */
package com.iflytek.ui.create;

import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.runnable.AudioTask;

/**
 * 监听解码进度的监听类
 * 
 */
class DecodeProgressListener implements AudioTask.TaskListener {
	/** 持有外部Fragment的引用 */
	final LocalMusicEditFragment fragment;

	DecodeProgressListener(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUpdateDuration(int arg0) {
	}

	@Override
	public void onUpdateAudioParam(AudioParam param) {
		fragment.mAudioParam = param;
	}

	@Override
	public void onRunProgress(int arg0, int arg1, int arg2) {
	}

	@Override
	public void onRunError(int arg0, int arg1) {
	}

	@Override
	public void onRunComplete(String arg0, int arg1) {
		fragment.mDecodeSuccess = true;
	}
}
