package com.iflytek.ui.viewentity;

/**
 * Posts download progress as curSize out of total.
 */
class SelectRingDownloadProgressRunnable implements Runnable
{
    final int curSize;
    final int total;

    SelectRingDownloadProgressRunnable(SelectRingViewEntity selectringviewentity, int i, int j)
    {
        entity = selectringviewentity;
        curSize = i;
        total = j;
    }

    @Override
    public void run()
    {
        // Progress is not pushed while the adapter's download state is 2.
        if (entity.mDownLoadingAdapter.getDownloadState() != 2)
            entity.mDownLoadingAdapter.updateDownloadProgress(curSize, total);
    }

    final SelectRingViewEntity entity;
}
