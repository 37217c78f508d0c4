/*
 * Runs on the UI thread with a bind-login HTTP result and routes it. A null result counts as a
 * network error and also shows a toast. A failed request goes to the listener's onLoginFailed with
 * the stored account. A successful one goes to the owner's handleLoginSuccess. Both non-null
 * branches cast the result to LoginResult.
 */
package com.iflytek.ui.login;

import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.voiceshow22.R;

class BindLoginResultTask implements Runnable
{
	final BaseResult result;
	final BindAccountLogin owner;
	BindLoginResultTask(BindAccountLogin owner, BaseResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (result != null)
		{
			if (!result.requestSuccess())
			{
				if (owner.listener != null)
				{
					owner.listener.onLoginFailed((LoginResult) result, owner.account);
				}
			}
			else
			{
				owner.handleLoginSuccess((LoginResult) result);
			}
		}
		else
		{
			if (owner.listener != null)
			{
				owner.listener.onNetworkError();
			}
			Toast.makeText(owner.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
		}
	}
}
