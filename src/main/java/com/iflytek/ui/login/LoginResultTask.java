/*
 * Runs on the UI thread with a login result. A null result is treated as a network error and shows
 * a retry-later toast. A failed request goes to the listener's onLoginFailed. A successful one
 * goes to LoginController.handleLoginSuccess, which saves the config and notifies the listener.
 */
package com.iflytek.ui.login;

import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.voiceshow22.R;

class LoginResultTask  implements Runnable {
	final LoginResponseHandler owner;
	final BaseResult result;
	LoginResultTask(LoginResponseHandler owner,
			BaseResult result) {
		this.owner = owner;
		this.result = result;
	}
	@Override
	public void run() {
		if (result != null) {
			if (!result.requestSuccess()) {
				if (owner.owner.listener != null) {
					owner.owner.listener
							.onLoginFailed((LoginResult) result);
				}
			} else {
				owner.owner.handleLoginSuccess((LoginResult) result);
			}
		} else {
			if (owner.owner.listener != null) {
				owner.owner.listener.onNetworkError();
			}
			Toast.makeText(owner.owner.context,
					R.string.network_exception_retry_later,
					Toast.LENGTH_SHORT).show();
		}
	}
}
