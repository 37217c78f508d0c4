/*
 * Clears the download progress and sets download state 1 on the adapter of the category being
 * opened. It does nothing if the category or its adapter is not found.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.viewentity.adapter.RingItemAdapter;

class ResetAdapterRunnable implements Runnable {
    final TaoRingTabFragment fragment;

    ResetAdapterRunnable(TaoRingTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int categoryIndex = fragment.getCategoryIndex(fragment.mOpeningCategory);
        if (categoryIndex >= 0) {
            RingItemAdapter adapter = fragment.getAdapterByIndex(categoryIndex);
            if (adapter != null) {
                adapter.setDownloadProgress(0, 0);
                adapter.setDownloadState(1);
            }
        }
    }
}
