/*
 * Resets a list adapter's download progress and state after a storage space error, and shows the
 * no-storage toast.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.DebugLog;
import com.iflytek.voiceshow22.R;

class SdcardSpaceErrorRunnable implements Runnable {
    final TaoRingTabFragment fragment;
    final RingItemAdapter adapter;

    SdcardSpaceErrorRunnable(TaoRingTabFragment fragment, RingItemAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.setDownloadProgress(0, 0);
        DebugLog.error("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
        // Unlike the connection error case, this toast is shown unconditionally.
        adapter.setDownloadState(0);
        fragment.toast(R.string.sd_no_storage_tips, "TaoRingTabFragment::5");
    }
}
