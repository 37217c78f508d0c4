/*
 * Undoes the code-request state after a network failure: it resets the get-code button, stops the
 * countdown, hides the wait dialog, and shows a short toast to the user.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.voiceshow22.R;

/**
 * 在UI线程中重置验证码控件并提示网络错误
 * 
 * @category com.iflytek.control.dialog
 */
class PhoneLoginNetworkErrorRunnable implements Runnable {

	private final PhoneLoginDialog dialog;

	PhoneLoginNetworkErrorRunnable(PhoneLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.resetGetCodeButton();
		dialog.cancelCountdown();
		dialog.hideWaitDialog();
		Toast.makeText(dialog.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT)
				.show();
	}
}
