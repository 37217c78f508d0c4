/*
 * Handles an unusable SD card reported by the download with the same cleanup as SdCardErrorTask,
 * then shows please_check_sd as a short toast. The worker is interrupted only when a popup is
 * attached.
 */
package com.iflytek.ui.helper;

import android.widget.Toast;

import com.iflytek.voiceshow22.R;

/**
 * sd卡无效任务，提示用户
 * 
 */
class SdCardInvalidTask implements Runnable{
	final DownloadController owner;
	/**
	 * 构造函数
	 * @param owner
	 */
	SdCardInvalidTask(DownloadController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.dismissProgressDialog();
		if(owner.currentItem != null)
			owner.currentItem = null;
		
		if(owner.listener != null) {
			owner.listener.setPlaying(false);
			owner.listener.onDismiss();
			if (owner.worker != null) {
				owner.worker.interrupt();
				owner.worker = null	;
			}
			if(owner.showRetry)
				owner.listener.dismiss();
		}
		
		String str = owner.context.getString(R.string.please_check_sd);
		Toast.makeText(owner.context,str, Toast.LENGTH_SHORT).show();		
	}
}
