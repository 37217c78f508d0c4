/*
 * Runnable posted when phone login fails for RingSetOptionsDialog. It reports the server's
 * description when the result carries one. Otherwise it shows the generic login-failed toast,
 * which also covers a null result.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.voiceshow22.R;

class LoginFailedTask implements Runnable {
	final LoginResultCallback callback;
	final LoginResult result;

	LoginFailedTask(LoginResultCallback callback, LoginResult result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		String returnDesc = null;
		if (result != null) {
			returnDesc = result.getReturnDesc();
		}
		if (returnDesc != null) {
			callback.owner.reportSetResult(returnDesc);
		} else {
			callback.owner.showToastById(R.string.login_failed);
		}
	}
}
