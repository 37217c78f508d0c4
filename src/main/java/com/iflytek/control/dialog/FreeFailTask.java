/*
 * Runs on the UI thread after a failed request. It closes the progress dialog and shows a failure
 * toast, and leaves the offer dialog open so the user can retry.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.voiceshow22.R;

class  FreeFailTask implements Runnable {

	final FreeActivityDialog dialog;

	FreeFailTask(FreeActivityDialog dlg) {
		this.dialog = dlg;
	}

	@Override
	public void run() {
		dialog.dismissProgress();
		Toast.makeText(dialog.context, R.string.get_freeact_failed,
				Toast.LENGTH_LONG).show();
	}
}
