/*
 * Turns the download receiver's outcomes into toasts and update-handler events on the checker.
 * Failure shows a toast and then onDownloadFailEvent, completion calls onInstallApk, and
 * cancellation calls onCancelUpdate.
 */
package com.iflytek.upgrade;

import android.widget.Toast;

final class  DownloadResultListener implements DownloadReceiver.DownloadCallback{
	private final UpdateChecker checker;
	DownloadResultListener(UpdateChecker data){
		this.checker = data;
	}
	@Override
	public void onDownloadFailed(String errorMessage) {
		// A null or empty message falls back to the fixed retry-later text.
		if (errorMessage == null || "".equalsIgnoreCase(errorMessage))	
			Toast.makeText(checker.context, "升级失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(checker.context, errorMessage, Toast.LENGTH_SHORT).show();
		checker.resolveHandler().onDownloadFailEvent();
	}
	@Override
	public void onDownloadComplete() {
		checker.resolveHandler().onInstallApk();
	}
	@Override
	public void onDownloadCancelled() {
		checker.resolveHandler().onCancelUpdate();
	}

	
}
