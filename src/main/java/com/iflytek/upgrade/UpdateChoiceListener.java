/*
 * Connects the update dialog's buttons to the checker: update starts the download, and later is
 * reported to the resolved handler as a cancelled update.
 */
package com.iflytek.upgrade;

import com.iflytek.control.dialog.UpdateDialog;

final class UpdateChoiceListener implements UpdateDialog.UpdateDialogListener{
	private final UpdateChecker checker;
	UpdateChoiceListener(UpdateChecker loader){
		this.checker = loader;
	}
	
	@Override
	public void onUpdate() {
		checker.startDownload();
	}

	@Override
	public void onLater() {
		checker.resolveHandler().onCancelUpdate();
	}
}
