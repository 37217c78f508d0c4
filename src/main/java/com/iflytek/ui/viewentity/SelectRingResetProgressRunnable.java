package com.iflytek.ui.viewentity;

class SelectRingResetProgressRunnable implements Runnable {
	final SelectRingViewEntity entity;

	SelectRingResetProgressRunnable(SelectRingViewEntity entity) {
	    this.entity = entity;
	}

    @Override
    public void run() {
	// With no downloading adapter, nothing is reset.
	if(entity.mDownLoadingAdapter != null) {
	    entity.mDownLoadingAdapter.updateDownloadProgress(0, 0);
	    entity.mDownLoadingAdapter.setDownloadState(1);
	}

    }
}
