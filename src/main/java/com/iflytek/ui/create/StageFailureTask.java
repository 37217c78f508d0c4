/*
 * Handles a failed processing stage. Stages 5, 8 and 10 dismiss the wait dialog and show a
 * cut-failure toast unless the cut was cancelled, so a cancellation stays silent. Stage 1
 * dismisses the dialog, deletes the file at mPcmPath and picks its toast from resultCode. Other
 * stages are ignored.
 */
package com.iflytek.ui.create;

import com.iflytek.voiceshow22.R;

/**
 * 阶段完成失败时的Runnable类
 * 
 */
class StageFailureTask implements Runnable {
	/** 持有外部Fragment的引用 */
	final LocalMusicEditFragment fragment;
	/** 失败的阶段 */
	final int stage;
	/** 错误码 */
	final int resultCode;

	StageFailureTask(LocalMusicEditFragment fragment, int stage, int resultCode) {
		this.fragment = fragment;
		this.stage = stage;
		this.resultCode = resultCode;
	}

	@Override
	public void run() {
		if (stage == 5
				|| stage == 8 || stage == 10) {
			if (!fragment.mCancelCutRing) {
				fragment.dismissWaitDialog();
				fragment.toast("裁剪失败");
			}
		} else if (stage == 1) {
			fragment.dismissWaitDialog();

			fragment.deleteFile(fragment.mPcmPath);
			// -3: not enough storage space
			if (resultCode == -3) {
				fragment.toast(R.string.sd_no_storage_tips);
			} else {
				fragment.toast("解码失败，播放出错");
			}
		}
	}
}
