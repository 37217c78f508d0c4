/*
 * Runs on the owner's callback handler after the delay timer fires: requests user info, then
 * cancels and clears the owner's timer.
 */
package com.iflytek.ui;

class CancelTimerRunnable implements Runnable {

    final PostDelayTimerTask task;

    CancelTimerRunnable(PostDelayTimerTask owner) {
        this.task = owner;
    }

    public void run() {
        task.owner.requestUserInfo();
        if (task.owner.timer != null) {
            task.owner.timer.cancel();
            task.owner.timer = null;
        }
    }
}
