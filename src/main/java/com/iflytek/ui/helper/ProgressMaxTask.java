/*
 * Runs when the download reports its full size. When dismissOnMax is set, it closes the dialog and
 * switches the popup to its downloading state. It then passes the file length to the popup as the
 * progress maximum.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.DebugLog;

/**
 * 下载进度，更新到最大值
 * 
 */
class ProgressMaxTask implements Runnable{
	final DownloadController owner;
	/**
	 * 构造函数
	 * @param owner
	 */
	ProgressMaxTask(DownloadController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		DebugLog.error("somusic", "onProgressMax");
		if (owner.dismissOnMax) {
			owner.dismissProgressDialog();
			owner.notifyDownloadDone();
		}
		// Skipped once a result task has cleared currentItem.
		if(owner.currentItem != null && owner.listener != null) {
			DebugLog.error("tester","下载文件总大小更新"+ owner.currentItem.getFileLength());
			owner.listener.setDownloadMax(owner.currentItem.getFileLength());
		}
	}
}
