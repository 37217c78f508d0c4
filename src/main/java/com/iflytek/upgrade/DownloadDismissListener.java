/*
 * On progress dialog dismissal, unregisters the receiver from its context and stops the service
 * task; stopService's flag makes repeated stops harmless.
 */
package com.iflytek.upgrade;

import android.content.DialogInterface;

final class DownloadDismissListener implements DialogInterface.OnDismissListener {
final DownloadReceiver receiver;
	DownloadDismissListener(DownloadReceiver rec){
		receiver = rec;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		receiver.context.unregisterReceiver(receiver);
		receiver.stopService();
	}

}
