/*
 * Handles a finished upload for RingSetOptionsDialog. A successful result stores the returned
 * server URL in the owner's phoneNumber field and continues with queryAndSet. A blank URL closes
 * progress and reports an upload failure instead. A failed result closes progress and shows the
 * server's description.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.utility.TextLayoutUtils;

class UploadResultTask implements Runnable {
	final RingSetOptionsDialog owner;
	final UploadScriptResultV5 result;

	UploadResultTask(RingSetOptionsDialog owner, UploadScriptResultV5 result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (result != null && !result.requestFailed()) {
			owner.phoneNumber = result.mServerAudioUrl;
			if (TextLayoutUtils.isBlank(owner.phoneNumber)) {
				owner.dismissProgress();
				owner.reportSetResult("作品上传失败，请稍后重试");
			} else {
				owner.queryAndSet(owner.phoneNumber);
			}
		} else {
			owner.dismissProgress();
			Toast.makeText(owner.activity, result.getReturnDesc(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
