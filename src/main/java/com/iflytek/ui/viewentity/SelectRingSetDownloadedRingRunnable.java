package com.iflytek.ui.viewentity;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.DebugLog;

import java.io.File;

/**
 * Clears the download state and index but leaves progress as it is. Then sets the ringtone from
 * the file in the ring directory named by mMusicItem.
 */
class SelectRingSetDownloadedRingRunnable implements Runnable
{
    SelectRingSetDownloadedRingRunnable(SelectRingViewEntity selectringviewentity)
    {
        entity = selectringviewentity;
    }

    @Override
    public void run()
    {
        if (entity.mDownLoadingAdapter != null)
        {
            entity.mDownLoadingAdapter.setDownloadState(0);
            entity.mDownLoadingAdapter.setDownLoadingIndex(-1);
        }
        String s = entity.mMusicItem.getFileName();
        // The file name is appended with no separator, so getRingDir must already end with one.
        String s1 = (new StringBuilder(String.valueOf(StoragePaths.getInstance().getRingDir()))).append(s).toString();
        File file = new File(s1);
        if (file.exists())
            entity.startSetRingtone(file, s, s1);
        else
            DebugLog.error("devlog", "\u4E0D\u5E94\u8BE5\u5230\u8FD9\u91CC\uFF0C\u8FD9\u662F\u4E00\u4E2ABUG");
    }

    final SelectRingViewEntity entity;
}
