/*
 * Pushes the bytes downloaded so far and the current item's total length to the popup. It does
 * nothing without a popup or once currentItem has been cleared.
 */
package com.iflytek.ui.helper;

/**
 * 下载进度更新任务
 * 
 *
 */
class ProgressUpdateTask implements Runnable  {
	final DownloadController owner;
	/**
	 * 构造函数
	 * @param owner
	 */
	ProgressUpdateTask(DownloadController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if(owner.listener != null && owner.currentItem != null)
			owner.listener.setDownloadProgress(owner.currentItem.getCurrentDownloadingSize(), owner.currentItem.getFileLength());		
	}
}
