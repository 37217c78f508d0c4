package com.iflytek.ui;

import com.iflytek.http.protocol.BaseResult;

/**
 * Passes the splash config request's result to the activity once the request ends, and marks
 * config loading as finished.
 */
class SplashResultRunnable implements Runnable {
    final SplashActivity activity;
    final BaseResult result;

    SplashResultRunnable(SplashActivity activity, BaseResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void run() {
        // This is set first so the dismiss listener may enter home from here on.
        activity.loadingConfig = true;
        if (result == null) {
            // A null result counts as an error only on the first request. After that, the null is
            // passed to handleConfigResult.
            if (activity.requestCount <= 1) {
                activity.onHttpRequestError(-1, 0, "");
            } else {
                activity.handleConfigResult(result);
            }
        } else {
            activity.handleConfigResult(result);
        }
    }
}
