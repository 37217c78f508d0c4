/*
 * Resets a list adapter's download progress and state after the SD card is reported invalid, then
 * asks the user to check the card.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.DebugLog;
import com.iflytek.voiceshow22.R;

class SdcardInvalidRunnable implements Runnable {
    final TaoRingTabFragment fragment;
    final RingItemAdapter adapter;

    SdcardInvalidRunnable(TaoRingTabFragment fragment, RingItemAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // This follows the same reset order as the other download error runnables: progress to 0
        // of 0, then state 0.
        adapter.setDownloadProgress(0, 0);
        DebugLog.error("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
        adapter.setDownloadState(0);
        fragment.toast(R.string.please_check_sd, "TaoRingTabFragment::7");
    }
}
