/*
 * Runnable posted to the UI thread after a failed version-check request, or run directly when
 * building the request throws. It closes the checking dialog and shows a network-error toast.
 */
package com.iflytek.upgrade;

import android.widget.Toast;

import com.iflytek.voiceshow22.R;

class NetworkErrorTask implements Runnable{
	
	final UpdateChecker checker;
	NetworkErrorTask(UpdateChecker checker){
		this.checker = checker;
	}
	@Override
	public void run() {
		checker.dismissProgressDialog();
        Toast.makeText(checker.context, 
        		checker.context.getString(R.string.network_exception_retry_later),
                Toast.LENGTH_SHORT).show();
	}

}
