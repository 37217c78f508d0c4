/*
 * Posted after a failed upload in SaveWorkDialog. It closes progress and, when the context is set,
 * shows a toast by error code: 2 means timeout, 0 means no network, and any other code gets a
 * generic upload-failed message.
 */
package com.iflytek.control.dialog;

import com.iflytek.voiceshow22.R;

class UploadErrorShowTask implements Runnable {
	final SaveWorkDialog owner;
	final int errorCode;

	UploadErrorShowTask(SaveWorkDialog owner, int errorCode) {
		this.owner = owner;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		owner.hideProgress();
		if (owner.context != null) {
			switch (errorCode) {
			case 2:
				owner.showToastRes(R.string.network_timeout);
				break;
			case 0:
				owner.showToastRes(R.string.network_disable_please_check_it);
				break;
			default:
				owner.showToast("作品上传失败，请稍后重试");
			}
		}
	}
}
