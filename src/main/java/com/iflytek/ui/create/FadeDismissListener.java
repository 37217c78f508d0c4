/*
 * When the fade popup is dismissed, restores the fade button's btn_create_play_bg background and
 * then, in that order, calls the fragment's updateFadeBtnStatus.
 */
package com.iflytek.ui.create;

import android.widget.PopupWindow;

import com.iflytek.voiceshow22.R;

/**
 * 用于褪去设置面板隐藏时的处理监听类
 * 
 */
class FadeDismissListener implements PopupWindow.OnDismissListener {
	/** 持有外部Fragment的引用 */
	final LocalMusicEditFragment fragment;

	FadeDismissListener(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.mFadeBtn.setBackgroundResource(R.drawable.btn_create_play_bg);
		fragment.updateFadeBtnStatus();
	}
}
