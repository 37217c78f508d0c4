/*
 * Handles an upload error for RingSetOptionsDialog. It closes progress and, when the activity is
 * set, toasts timeout for code 2 or no network for 0. Any other code is reported as a generic
 * upload failure.
 */
package com.iflytek.control.dialog;

import com.iflytek.voiceshow22.R;

class UploadErrorTask implements Runnable {
	final RingSetOptionsDialog owner;
	final int errorCode;

	UploadErrorTask(RingSetOptionsDialog owner, int errorCode) {
		this.owner = owner;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		owner.dismissProgress();
		if (owner.activity != null) {
			switch (this.errorCode) {
			case 2:
				owner.showToastById(R.string.network_timeout);
				break;
			case 0:
				owner.showToastById(R.string.network_disable_please_check_it);
				break;
			default:
				owner.reportSetResult("作品上传失败，请稍后重试");
			}
		}
	}
}
