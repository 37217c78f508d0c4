/*
 * Runs on the UI thread after a login HTTP error and reaches the LoginController through its
 * handler. It notifies the listener of a network error, if one is set, and shows a retry-later
 * toast.
 */
package com.iflytek.ui.login;

import android.widget.Toast;

import com.iflytek.voiceshow22.R;

class LoginErrorTask implements Runnable {
	final LoginResponseHandler owner;

	LoginErrorTask(LoginResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.owner.listener != null) {
			owner.owner.listener.onNetworkError();
		}
		Toast.makeText(owner.owner.context,
				R.string.network_exception_retry_later, Toast.LENGTH_SHORT)
				.show();
	}
}
