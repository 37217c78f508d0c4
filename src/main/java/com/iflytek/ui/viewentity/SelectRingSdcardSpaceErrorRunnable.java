package com.iflytek.ui.viewentity;

import com.iflytek.utility.DebugLog;
import com.iflytek.voiceshow22.R;

/**
 * Resets the download row after a storage-space error, as the other error runnables do. The
 * no-storage tip is then always toasted.
 */
class SelectRingSdcardSpaceErrorRunnable implements Runnable
{
    SelectRingSdcardSpaceErrorRunnable(SelectRingViewEntity selectringviewentity)
    {
        entity = selectringviewentity;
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
        DebugLog.error("XXXXX", "onSdcardSpaceError\u8BBE\u7F6E\u4E3ADOWNLOAD_SELECT");
        entity.toast(R.string.sd_no_storage_tips, "SearchResultViewEntity::5");
    }

    final SelectRingViewEntity entity;
}
