/*
 * Runs on the UI thread with a finished version-check response. It closes the checking dialog,
 * then passes a successful result to the checker or toasts the server's description of the
 * failure.
 */
package com.iflytek.upgrade;

import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.update.CheckVersionResult;

class VersionResultTask implements Runnable {
	
	final int resultCode;
	final BaseResult result;
	final UpdateChecker checker;
	VersionResultTask(UpdateChecker checker, int resultCode, BaseResult result) {
		this.checker = checker;
		this.resultCode = resultCode;
		this.result = result;
	}

	@Override
	public void run() {
		checker.dismissProgressDialog();
		// Request types 101 and 164 are handled the same way, with isForceUpdate passed as false,
		// which later becomes DownloadReceiver's showDialog flag. Any other type is ignored once
		// the dialog is closed. The cast assumes a successful result is a CheckVersionResult.
		if (resultCode == 101) {
			if (result.requestSuccess()) {
				CheckVersionResult versionResult = (CheckVersionResult) result;
				checker.handleVersionResult(versionResult, false);
			}
			else{
				Toast.makeText(checker.context, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			}
		}
		else if(resultCode == 164){
			if (result.requestSuccess()) {
				CheckVersionResult versionResult = (CheckVersionResult) result;
				checker.handleVersionResult(versionResult, false);
			}
			else{
				Toast.makeText(checker.context, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
