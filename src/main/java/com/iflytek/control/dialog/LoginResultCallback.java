/*
 * Adapts login results for RingSetOptionsDialog: success retries the pending action after login,
 * cancel does nothing, and failure is posted to the owner's handler as a LoginFailedTask.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.login.LoginResult;

class LoginResultCallback implements PhoneLoginDialog.LoginResultListener {
	final RingSetOptionsDialog owner;

	LoginResultCallback(RingSetOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess() {
		owner.retryAfterLogin();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFailed(LoginResult loginResult) {
		owner.handler.post(new LoginFailedTask(this, loginResult));
	}

}
