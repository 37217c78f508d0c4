/*
 * Handles a failed download on the controller's handler thread. It closes the progress dialog,
 * drops the current item, resets the popup and interrupts the worker, then shows a long toast. A
 * true networkError selects the system_busy message; false selects
 * network_disable_please_check_it.
 */
package com.iflytek.ui.helper;

import android.widget.Toast;

import com.iflytek.voiceshow22.R;

/**
 * 网络错误，通知用户
 * 
 *
 */
class NetworkErrorTask implements Runnable{
	final DownloadController owner;
	final boolean networkError;
	/**
	 * 构造函数
	 * @param owner
	 * @param error  是否为网路错误
	 */
	NetworkErrorTask(DownloadController owner, boolean error) {
		this.owner = owner;
		this.networkError = error;
	}

	@Override
	public void run() {
		owner.dismissProgressDialog(); // 取消下载进度条
		// With currentItem cleared, a later DownloadDoneTask skips the callback and progress tasks
		// stop updating.
		if(owner.currentItem != null) // 将当前正在下载的歌曲置空
			owner.currentItem = null;
		
		if(owner.listener != null) {// 歌曲管理弹出框处理，停止下载，终止工作线程
			owner.listener.setPlaying(false);
			owner.listener.onDismiss();
			// The worker is interrupted only when a popup is attached, since this step sits inside
			// the popup check.
			if (owner.worker != null) {
				owner.worker.interrupt();
				owner.worker = null;
			}
			if(owner.showRetry)
				owner.listener.dismiss();
		}
		
		String str = "";
		if(networkError){
			str = owner.context.getString(R.string.system_busy);
			Toast.makeText(owner.context,str, Toast.LENGTH_LONG).show();
		}
		else {
			str = owner.context.getString(R.string.network_disable_please_check_it);
			Toast.makeText(owner.context,str, Toast.LENGTH_LONG).show();
		}
		
	}
}
