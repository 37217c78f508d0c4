/*
 * Login state listener for RingSetOptionsDialog that only acts on success, by calling
 * retryAfterCaller; failure and cancel are ignored.
 */
package com.iflytek.control.dialog;

class LoginSuccessCallback implements PhoneLoginDialog.LoginStateListener {
	final RingSetOptionsDialog owner;

	LoginSuccessCallback(RingSetOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess() {
		owner.retryAfterCaller();
	}

	@Override
	public void onFailed() {
	}

	@Override
	public void onCancel() {
	}
}
