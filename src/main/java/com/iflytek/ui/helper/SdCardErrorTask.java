/*
 * Handles a storage-space failure reported by the download, following the same steps as
 * NetworkErrorTask. It closes the dialog, clears the current item, resets the popup and interrupts
 * the worker when a popup is attached. It then shows the sd_no_storage_tips message as a short
 * toast.
 */
package com.iflytek.ui.helper;

import android.widget.Toast;

import com.iflytek.voiceshow22.R;

/**
 * 提示用户：Sd卡剩余空间不够
 * 
 *
 */
class SdCardErrorTask implements Runnable{
	final DownloadController owner;
	/**
	 * 构造函数
	 * @param owner
	 */
	SdCardErrorTask(DownloadController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.dismissProgressDialog(); // 取消下载进度条
		if(owner.currentItem != null) // 将当前正在下载的歌曲置空
			owner.currentItem = null;
		
		if(owner.listener != null) {// 取消正在下载的状态
			owner.listener.setPlaying(false);
			owner.listener.onDismiss();
			if (owner.worker != null) {
				owner.worker.interrupt();
				owner.worker = null;
			}
			if(owner.showRetry)
				owner.listener.dismiss();
		}
		
		String str = owner.context.getString(R.string.sd_no_storage_tips);
		Toast.makeText(owner.context,str, Toast.LENGTH_SHORT).show();
	}
}
