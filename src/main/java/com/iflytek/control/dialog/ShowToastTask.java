/*
 * Shows errorTip as a long toast with the dialog's context; OpenRingDialog posts it to the UI
 * thread.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

class ShowToastTask implements Runnable {

	final OpenRingDialog r;
	final String errorTip;

	ShowToastTask(OpenRingDialog openRingDialog, String errorTip) {
		r = openRingDialog;
		this.errorTip = errorTip;
	}

	@Override
	public void run() {
		Toast.makeText(r.context, errorTip, Toast.LENGTH_LONG).show();
	}
}
