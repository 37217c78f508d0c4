/*
 * Continues SaveWorkDialog after an upload. A successful result stores the returned server URL on
 * the dialog; when that URL is non-blank, the app is set to silent mode and saveWork sends the
 * save request, which can reuse the upload's open progress dialog. A blank URL or a failed result
 * closes progress and shows a message instead.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 上传结果后续处理任务
 */
class UploadV5ResultTask implements Runnable {
	final SaveWorkDialog owner;
	final UploadScriptResultV5 result;

	UploadV5ResultTask(SaveWorkDialog owner, UploadScriptResultV5 result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (result != null && !result.requestFailed()) {
			owner.serverAudioUrl = result.mServerAudioUrl;
			if (TextLayoutUtils.isBlank(owner.serverAudioUrl)) {
				owner.hideProgress();
				owner.showToast("作品上传失败，请稍后重试");
			} else {
				MyApplication.getInstance().setSilentMode(true);
				owner.saveWork("0");
			}
		} else {
			owner.hideProgress();
			owner.showToast(result.getReturnDesc());
		}
	}
}
