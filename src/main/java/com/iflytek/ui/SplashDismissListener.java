package com.iflytek.ui;

import android.content.DialogInterface;

/**
 * When a splash dialog closes, it moves on to home, but only if config loading has finished and
 * the splash has not already ended.
 */
class SplashDismissListener implements DialogInterface.OnDismissListener {
    final SplashActivity activity;

    SplashDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        // loadingConfig is set by the splash result and timeout runnables. isSplashFinished stops
        // a second entry into home.
        if (activity.loadingConfig && !activity.isSplashFinished) {
            activity.enterHome(true);
        }
    }
}
