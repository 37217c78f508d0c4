/*
 * Receives the HTTP callbacks for a LoginController and moves them, as a LoginResultTask or a
 * LoginErrorTask, onto the UI thread of the controller's context cast to Activity. An error is
 * posted only while that context is set.
 */
package com.iflytek.ui.login;

import android.app.Activity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestListener;

class LoginResponseHandler implements RequestListener {
	final LoginController owner;

	LoginResponseHandler(LoginController owner) {
		this.owner = owner;
	}

	@Override
	public void onHttpRequestError(int tag, int errorType, String errorMessage) {
		if (owner.context != null) {
			((Activity) owner.context).runOnUiThread(new LoginErrorTask(this));
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int tag) {
		((Activity) owner.context).runOnUiThread(new LoginResultTask(this,
				result));
	}
}
