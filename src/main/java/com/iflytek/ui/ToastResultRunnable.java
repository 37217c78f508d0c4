package com.iflytek.ui;

import com.iflytek.http.protocol.BaseResult;

/**
 * Toasts the result's description, but only when the result code is positive.
 */
class ToastResultRunnable implements Runnable {
    final CustomBaseActivity activity;
    final int resultCode;
    final BaseResult result;

    ToastResultRunnable(CustomBaseActivity activity, int resultCode, BaseResult result) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.result = result;
    }

    public void run() {
        // A code of 0 or below shows nothing, and result is not read.
        if (resultCode > 0) {
            activity.toast(result.getReturnDesc());
        }
    }
}
