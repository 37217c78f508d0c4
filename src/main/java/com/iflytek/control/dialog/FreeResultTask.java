/*
 * Handles a claim response on the UI thread.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppConfigManager;

/**
 * 免费活动结果显示的Task
 * 
 */
class FreeResultTask implements Runnable {

	final BaseResult result;
	final FreeActivityDialog dialog;

	FreeResultTask(FreeActivityDialog dlg, BaseResult result) {
		this.dialog = dlg;
		this.result = result;
	}

	@Override
	public void run() {
		dialog.dismissProgress();
		// On success the offer dialog is closed, the listener receives the server's description,
		// and the stored config gets DIY ring status "1".
		if (result.requestSuccess()) {
			dialog.dismissDialog();
			if(dialog.listener != null)
				dialog.listener.onGetFreeActivitySuccess(result.getReturnDesc(), null);
			ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
			if (info != null) {
				info.setUserDIYRingStatus2("1", true, dialog.context);
			}
		} else {
			// For these two return codes only, the offer dialog is closed and the listener is told
			// the claim failed. Any other failure leaves the dialog open, and every failure shows
			// the server's description as a toast.
			if("2016".equals(result.getReturnCode()) || "2017".equals(result.getReturnCode())) {
				dialog.dismissDialog();
				if(dialog.listener != null)
					dialog.listener.onGetFreeFailed(null);
			}
			Toast.makeText(dialog.context, result.getReturnDesc(), Toast.LENGTH_LONG).show();
		}
	}

}
