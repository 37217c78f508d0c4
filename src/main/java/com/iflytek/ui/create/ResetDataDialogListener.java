/*
 * Connects the ask dialog's buttons to the fragment. OK calls resetData, while Cancel does nothing
 * and leaves the fragment's data untouched.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.CustomAskDialog;

/**
 * 重置上次编辑产生的数据的对话框监听器类
 * 
 */
class ResetDataDialogListener implements CustomAskDialog.AskDialogListener {
	final LocalMusicEditFragment fragment;

	ResetDataDialogListener(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickOk() {
		fragment.resetData();
	}

	@Override
	public void onClickCancel() {
	}
}
