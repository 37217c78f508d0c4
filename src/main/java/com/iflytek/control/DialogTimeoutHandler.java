/*
 * Forwards MSG_TIMEOUT messages to the dialog's notifyTimeout; messages with any other what are
 * ignored.
 */
package com.iflytek.control;

import android.os.Handler;
import android.os.Message;

class DialogTimeoutHandler extends Handler {
	final TimeoutProgressDialog dialog;
	static final int MSG_TIMEOUT = 0;

	DialogTimeoutHandler(TimeoutProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case MSG_TIMEOUT:
			dialog.notifyTimeout();
			break;
		}
	}
}
