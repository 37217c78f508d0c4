/*
 * When the equalizer popup closes, resets the equalizer button background to btn_create_play_bg
 * and then has the fragment refresh its equalizer status through updateEqualizerStatus.
 */
package com.iflytek.ui.create;

import android.widget.PopupWindow;

import com.iflytek.voiceshow22.R;

/**
 * 对均衡器设置面板隐藏时的处理监听类
 * 
 */
class EqualizerDismissListener implements PopupWindow.OnDismissListener {
	/** 持有外部Fragment的引用 */
	final LocalMusicEditFragment fragment;

	EqualizerDismissListener(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.mEqualizerBtn
				.setBackgroundResource(R.drawable.btn_create_play_bg);
		fragment.updateEqualizerStatus();
	}
}
