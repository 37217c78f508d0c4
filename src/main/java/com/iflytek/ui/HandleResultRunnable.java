package com.iflytek.ui;

import com.iflytek.http.protocol.BaseResult;

/**
 * Holds a request result and its code so that onRequestResult can be called later, from whichever
 * thread runs this.
 */
class HandleResultRunnable implements Runnable {
    final CustomBaseActivity activity;
    final BaseResult result;
    final int code;

    HandleResultRunnable(CustomBaseActivity activity, BaseResult result, int code) {
        this.activity = activity;
        this.result = result;
        this.code = code;
    }

    public void run() {
        activity.onRequestResult(result, code);
    }
}
