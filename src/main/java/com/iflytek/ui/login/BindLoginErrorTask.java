/*
 * Runs on the UI thread after a bind-login HTTP error: it tells the owner's listener about a
 * network error, if one is set, and shows a retry-later toast.
 */
package com.iflytek.ui.login;

import android.widget.Toast;

import com.iflytek.voiceshow22.R;

class BindLoginErrorTask implements Runnable
{
	final BindAccountLogin owner;
	BindLoginErrorTask(BindAccountLogin owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.listener != null)
		{
			owner.listener.onNetworkError();
		}
		Toast.makeText(owner.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
	}
}
