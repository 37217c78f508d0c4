/*
 * Applies an upload result to the fragment. A successful request with a non-blank audio URL stores
 * the URL and calls onUploadFileSucess, leaving the wait dialog to that path. A blank URL or a
 * failed request dismisses the dialog and toasts either a generic message or the server's
 * description.
 */
package com.iflytek.ui.create;

import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 对作品上传结果进行处理的Runnable类
 * 
 */
class UploadResultTask implements Runnable {
	/** 持有外部Fragment的引用 */
	final CreateWorkBaseFragment fragment;
	/** 作品上传结果信息 */
	final UploadScriptResultV5 result;

	UploadResultTask(CreateWorkBaseFragment fragment,
			UploadScriptResultV5 result) {
		this.fragment = fragment;
		this.result = result;
	}

	@Override
	public void run() {
		if (result.requestSuccess()) {
			String serverAudioUrl = result.mServerAudioUrl;
			if (!TextLayoutUtils.isBlank(serverAudioUrl)) {
				fragment.mServerAudioUrl = serverAudioUrl;
				fragment.onUploadFileSucess(serverAudioUrl);
			} else {
				fragment.dismissWaitDialog();
				fragment.toast("作品上传失败，请稍后重试");
			}
		} else {
			fragment.dismissWaitDialog();
			fragment.toast(result.getReturnDesc());
		}
	}
}
