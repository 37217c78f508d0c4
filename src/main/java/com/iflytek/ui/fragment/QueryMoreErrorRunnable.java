/*
 * Handles a failed load-more request by showing a retry-later toast, then cancelling the pending
 * load-more through the listener's fragment.
 */
package com.iflytek.ui.fragment;

import com.iflytek.voiceshow22.R;

class QueryMoreErrorRunnable implements Runnable {
    final TaoRingTabFragment.OnQueryMoreResultListener listener;

    QueryMoreErrorRunnable(TaoRingTabFragment.OnQueryMoreResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.toast(R.string.network_exception_retry_later, "TaoRingTabFragment::2");
        listener.fragment.cancelMoreRequest();
    }
}
