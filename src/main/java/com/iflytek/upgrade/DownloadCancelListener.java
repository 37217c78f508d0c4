/*
 * When the progress dialog is cancelled, stops the service download task first, then reports
 * cancellation to the callback if one is set.
 */
package com.iflytek.upgrade;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final DownloadReceiver receiver;
	DownloadCancelListener(DownloadReceiver rec)
	{
		receiver = rec;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		receiver.stopService();
		if(receiver.callback != null) {
			receiver.callback.onDownloadCancelled();
		}
	}

}
