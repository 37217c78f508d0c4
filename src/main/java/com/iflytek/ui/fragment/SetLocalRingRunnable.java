/*
 * Runs after a ring download completes and first resets the adapter's download state. In
 * download-only mode it just shows the completion toast. Otherwise, if the downloaded file exists
 * in the ring directory, it opens the ring-setting dialog and attaches the result listener.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.RingSetDialog;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.DebugLog;

import java.io.File;

class SetLocalRingRunnable implements Runnable {
    final TaoRingTabFragment fragment;
    final RingItemAdapter adapter;

    SetLocalRingRunnable(TaoRingTabFragment fragment, RingItemAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.setDownloadState(0);
        // In download-only mode no dialog is built, and the ring file is not checked.
        if (fragment.mOnlyDownload) {
            fragment.toastAfterDownloadComplete();
        } else {
            // The file name comes from mMusicItem, while the id and type passed to the dialog come
            // from mDownloadingItem.
            String fileName = fragment.mMusicItem.getFileName();
            String ringPath = StoragePaths.getInstance().getRingDir() + fileName;
            File destFile = new File(ringPath);
            if (destFile.exists()) {
                fragment.mSetLocalRingDlg = new RingSetDialog(
                    fragment.mActivity, fragment, BaseBLIVFragment.REQUEST_CODE_SET_SPECIAL,
                    fragment.mDownloadingItem.getId(),
                    fragment.mDownloadingItem.getType(), ringPath,
                    fileName, fragment.mHandler, fragment);
                // The listener receives this runnable and reaches the fragment through it for
                // reporting.
                fragment.mSetLocalRingDlg
                    .setListener(new SetLocalRingResultListener(this));
                fragment.mSetLocalRingDlg.show3();
            } else {
                // When the file is missing, only an error log is written. No dialog or toast
                // appears, and the adapter state is already 0.
                DebugLog.error("ringdev", "不应该到这里，这是一个BUG");
            }
        }
    }
}
