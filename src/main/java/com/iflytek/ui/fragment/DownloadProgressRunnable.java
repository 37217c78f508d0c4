/*
 * Pushes one download progress update into a list adapter and advances the progress tick counter
 * on the fragment.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.DebugLog;

class DownloadProgressRunnable implements Runnable {
    final TaoRingTabFragment fragment;
    final RingItemAdapter adapter;
    final int curSize;
    final int total;

    DownloadProgressRunnable(TaoRingTabFragment fragment, RingItemAdapter adapter, int curSize, int total) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.curSize = curSize;
        this.total = total;
    }

    @Override
    public void run() {
        // Updates are dropped while the adapter's download state is 2, leaving both the progress
        // and the tick unchanged.
        if (adapter.getDownloadState() != 2) {
            DebugLog.error("ringdev", "下载进度：" + curSize + "/" + total);
            adapter.setDownloadProgress(curSize, total);
            // The tick cycles through 0 to 4. From 4 it wraps to (4 + 1) % 5 = 0.
            fragment.mProgressTick = (fragment.mProgressTick + 1) % 5;
        }
    }
}
