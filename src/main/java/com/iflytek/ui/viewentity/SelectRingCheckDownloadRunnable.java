package com.iflytek.ui.viewentity;

import com.iflytek.utility.StorageUtils;

class SelectRingCheckDownloadRunnable implements Runnable {
	final SelectRingViewEntity entity;
	final String url;

	SelectRingCheckDownloadRunnable(SelectRingViewEntity entity, String url) {
	    this.entity = entity;
	    this.url = url;
	}

	@Override
	public void run() {
	    // A null, empty or whitespace-only url fails with a toast.
	    if(url == null || "".equals(url.trim())) {
		entity.toast("设置失败，请稍后再试");
	    } else {
		// The download starts only if the space check passes.
		if(StorageUtils.checkAvailableSpace(entity.mContext)) {
		    entity.startDownload();
		}
	    }
	}
    }
