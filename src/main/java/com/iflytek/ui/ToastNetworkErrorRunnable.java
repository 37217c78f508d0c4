package com.iflytek.ui;

import com.iflytek.voiceshow22.R;

/**
 * Shows the network-exception retry toast on the given activity.
 */
class ToastNetworkErrorRunnable implements Runnable {
    final CustomBaseActivity activity;

    ToastNetworkErrorRunnable(CustomBaseActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.toast(R.string.network_exception_retry_later);
    }
}
