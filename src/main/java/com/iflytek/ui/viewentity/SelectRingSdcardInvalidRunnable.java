package com.iflytek.ui.viewentity;

import com.iflytek.utility.DebugLog;
import com.iflytek.voiceshow22.R;

/**
 * Resets the download row when the SD card cannot be used. The adapter may still be null, and the
 * check-SD toast always follows.
 */
class SelectRingSdcardInvalidRunnable implements Runnable
{
    SelectRingSdcardInvalidRunnable(SelectRingViewEntity selectringviewentity)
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
        DebugLog.error("XXXXX", "onSdcardInvalid\u8BBE\u7F6E\u4E3ADOWNLOAD_SELECT");
        entity.toast(R.string.please_check_sd, "SearchResultViewEntity::6");
    }

    final SelectRingViewEntity entity;
}
