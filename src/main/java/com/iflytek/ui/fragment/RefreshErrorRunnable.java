/*
 * Handles a failed refresh request. It stops the timer for that request type, shows a retry-later
 * toast and cancels the refresh on the listener's fragment.
 */
package com.iflytek.ui.fragment;

import com.iflytek.voiceshow22.R;

class RefreshErrorRunnable implements Runnable {
    final TaoRingTabFragment.OnRefreshResultListener listener;
    final int requestTypeId;

    RefreshErrorRunnable(TaoRingTabFragment.OnRefreshResultListener listener, int requestTypeId) {
        this.listener = listener;
        this.requestTypeId = requestTypeId;
    }

    @Override
    public void run() {
        listener.fragment.stopTimer(requestTypeId);
        listener.fragment.toast(R.string.network_exception_retry_later, "TaoRingTabFragment::1");
        listener.fragment.cancelRefresh();
    }
}
