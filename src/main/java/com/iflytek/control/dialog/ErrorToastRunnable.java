/*
 * Runnable that shows a long toast with an error message in the context of the given
 * OpenDiyRingDialog; it is posted to the UI thread by onDiyTipError.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable{
	final OpenDiyRingDialog dialog;
	final String message;
	ErrorToastRunnable(OpenDiyRingDialog dialog , String message){
		this.dialog = dialog;
		this.message = message;
	}
	@Override
	public void run() {
		Toast.makeText(dialog.context, message, Toast.LENGTH_LONG).show();
	}
}
