/*
 * Finishes a download on the controller's handler thread. It closes the dialog, tells the popup
 * whether the download succeeded, then hands the item to the callback and clears it.
 */
package com.iflytek.ui.helper;

class DownloadDoneTask implements Runnable {
	final DownloadController owner;

	/**
	 * 构造函数
	 * @param owner
	 */
	DownloadDoneTask(DownloadController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.dismissProgressDialog();
		if(owner.listener != null && owner.succeeded)
			owner.listener.onDownloadFinished();
		else if(owner.listener != null)
			owner.listener.dismiss();
		if(owner.currentItem != null) {
			if(owner.callback != null)
				owner.callback.execute(owner.currentItem);
			// Clearing currentItem stops later progress tasks from updating the popup and keeps a
			// second run from calling the callback again.
			owner.currentItem = null;
		}
	}
};
