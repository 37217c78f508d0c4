/*
 * Handles the confirm button of the back-key cancel prompt. It closes the download progress dialog
 * if showing, tells the callback the download was cancelled, then stops the service task.
 */
package com.iflytek.upgrade;

import com.iflytek.control.dialog.CustomAskDialog;

 final class ConfirmClickListener implements CustomAskDialog.AskDialogListener{
	 final DownloadReceiver receiver;
	ConfirmClickListener(DownloadReceiver rec)
	{
		receiver = rec;
	}
	@Override
	public void onClickOk() {
		if(receiver.progressDialog != null && receiver.progressDialog.isShowing()) {
			receiver.progressDialog.dismiss();
		}
		if(receiver.callback != null) 
			receiver.callback.onDownloadCancelled();
		receiver.stopService();
	}

	@Override
	public void onClickCancel() {
	}

}
