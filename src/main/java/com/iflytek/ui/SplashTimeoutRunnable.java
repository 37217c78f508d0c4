package com.iflytek.ui;

/**
 * Gives up waiting on the splash screen and goes home without the dismiss path's true flag.
 */
class SplashTimeoutRunnable implements Runnable {
    final SplashActivity activity;

    SplashTimeoutRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadingConfig = true;
        // The null token removes every pending callback and message on the timeout handler, so
        // none can fire after home is entered.
        activity.timeoutHandler.removeCallbacksAndMessages(null);
        activity.enterHome(false);
    }
}
