/*
 * Cancel handler for DiyRingTipDialog that treats cancelling the tip, such as by the back key, the
 * same as pressing OK.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;

class TipCancelListener implements DialogInterface.OnCancelListener {
	TipCancelListener(DiyRingTipDialog tipdlg) {
		this.tipDialog = tipdlg;
	}

	final DiyRingTipDialog tipDialog;

	@Override
	public void onCancel(DialogInterface dialog) {
		if (tipDialog.listener != null) {
			tipDialog.listener.onTipOk();
		}
	}
}
