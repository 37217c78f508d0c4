/*
 * Resets a list adapter's download progress and state after a download error, and warns that the
 * network is unavailable when the connection flag is false.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.DebugLog;
import com.iflytek.voiceshow22.R;

class ConnectionErrorRunnable implements Runnable {
    final TaoRingTabFragment fragment;
    final RingItemAdapter adapter;
    final boolean isConnection;

    ConnectionErrorRunnable(TaoRingTabFragment fragment, RingItemAdapter adapter, boolean isConnection) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.isConnection = isConnection;
    }

    @Override
    public void run() {
        // Progress goes to 0 of 0 before the state is set, the same reset order the SD card error
        // runnables use.
        adapter.setDownloadProgress(0, 0);
        DebugLog.error("XXXXX", "onError设置为DOWNLOAD_SELECT");
        adapter.setDownloadState(0);
        // When isConnection is true, the reset happens with no toast.
        if (!isConnection) {
            fragment.toast(R.string.network_disable_please_check_it, "TaoRingTabFragment::8");
        }
    }
}
