package com.iflytek.ui;

import java.util.TimerTask;

/**
 * Timer task that sends the splash activity home. It runs on the timer's thread, so it goes
 * through enterHomeOnUiThread.
 */
class SplashTimerTask extends TimerTask {
    final SplashActivity.CarouselTimer holder;

    SplashTimerTask(SplashActivity.CarouselTimer holder) {
        this.holder = holder;
    }

    public void run() {
        SplashActivity activity = holder.activityRef.get();
        // If the activity is no longer available, the task does nothing.
        if (activity != null) {
            activity.enterHomeOnUiThread();
        }
    }
}
