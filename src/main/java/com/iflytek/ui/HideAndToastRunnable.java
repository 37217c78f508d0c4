package com.iflytek.ui;

import com.iflytek.voiceshow22.R;

/**
 * Ends a failed request on the screen: it hides the loading dialog, then shows the network-error
 * toast.
 */
class HideAndToastRunnable implements Runnable {
    final CustomBaseActivity activity;

    HideAndToastRunnable(CustomBaseActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.dismissLoadingDialog();
        activity.toast(R.string.network_exception_retry_later);
    }
}
