/*
 * Waits for the user to confirm the tip shown by OpenRingDialog.onSubmitSuccess, then passes the
 * stored submit result to the dialog's callback.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;

class OpenRingTaskListener implements DiyRingTipDialog.TipOkListener {

	final OpenRingDialog r;
	final SubmitColorringTaskResult submitColorringTaskResult;

	OpenRingTaskListener(OpenRingDialog openRingDialog,
			SubmitColorringTaskResult submitColorringTaskResult) {
		r = openRingDialog;
		this.submitColorringTaskResult = submitColorringTaskResult;

	}

	@Override
	public void onTipOk() {
		// With no callback set, confirming the tip reports nothing.
		if (r.callback != null) {
			r.callback.onOpenRingTaskSuccess(submitColorringTaskResult, 1);
		}
	}
}
