/*
 * When the update prompt is cancelled, passes the event to the resolved update handler as
 * onCancelUpdate, which ends the app for forced updates.
 */
package com.iflytek.upgrade;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnCancelListener {
	final private UpdateChecker checker;
	UpdateCancelListener(UpdateChecker checker){
		this.checker = checker;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		checker.resolveHandler().onCancelUpdate();
	}
}
