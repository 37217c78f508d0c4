package com.iflytek.ui.viewentity;

import com.iflytek.utility.DebugLog;
import com.iflytek.voiceshow22.R;

/**
 * Resets the download row after a download error: progress 0/0, state 0 and downloading index -1.
 * The adapter may still be null.
 */
class SelectRingConnectionErrorRunnable implements Runnable
{
    final boolean isConnection;

    SelectRingConnectionErrorRunnable(SelectRingViewEntity selectringviewentity, boolean flag)
    {
        entity = selectringviewentity;
        isConnection = flag;
    }

    @Override
    public void run()
    {
        if (entity.mDownLoadingAdapter != null)
        {
            entity.mDownLoadingAdapter.updateDownloadProgress(0, 0);
            entity.mDownLoadingAdapter.setDownloadState(0);
            entity.mDownLoadingAdapter.setDownLoadingIndex(-1);
        }
        DebugLog.error("XXXXX", "onError\u8BBE\u7F6E\u4E3ADOWNLOAD_SELECT");
        // The network toast appears only when isConnection is false.
        if (!isConnection)
            entity.toast(R.string.network_disable_please_check_it, "SearchResultViewEntity::7");
    }

    final SelectRingViewEntity entity;
}
