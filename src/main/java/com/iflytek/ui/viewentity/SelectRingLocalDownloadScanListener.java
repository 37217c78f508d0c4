package com.iflytek.ui.viewentity;

import com.iflytek.ui.helper.AudioFileScanner;
import com.iflytek.utility.AudioInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives scan callbacks and moves every UI change onto mUIHandler, since scanning may finish off
 * the UI thread.
 */
class SelectRingLocalDownloadScanListener implements AudioFileScanner.ScanListener {
    final SelectRingViewEntity entity;

	SelectRingLocalDownloadScanListener(SelectRingViewEntity entity) {
	    this.entity = entity;
	}

    @Override
    public void onScanFailed() {
        // Failure and an empty result both show the same toast and close the wait dialog.
        entity.mUIHandler.postEvent(new Runnable() {
        	@Override
        	public void run() {
        	    entity.toast("没有扫描到音乐");
        	    entity.dismissWaitDialog();
        	}
        });
    }

    @Override
    public void onScanComplete(final ArrayList<AudioInfo> list) {
        // Sorting happens here, before posting, so the UI thread only receives the ordered list.
        if(list != null && list.size() > 0) {
            Collections.sort(list);
        }

        entity.mUIHandler.postEvent(new Runnable() {
        	@Override
        	public void run() {
        	    entity.dismissWaitDialog();
        	    // The stored list replaces the previous one even when empty.
        	    entity.mDownloadRingInfos = list;
        	    if(list.size() <= 0) {
        		entity.toast("没有扫描到音乐");
        	    } else {
        		entity.mLocalDownloadAdapter = new SelectMusicAdapter(entity.mContext, entity.mDownloadRingInfos,
        			entity, 6, entity.mBliType, entity.mLocalDownloadListView);
        		entity.mLocalDownloadListView.setAdapter(entity.mLocalDownloadAdapter);
        	    }
        	}
        });
    }
}
