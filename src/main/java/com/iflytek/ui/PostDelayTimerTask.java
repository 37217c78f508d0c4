/*
 * Runs on the java.util.Timer thread and hands its work to the owner's callback handler through
 * CancelTimerRunnable.
 */
package com.iflytek.ui;

import java.util.TimerTask;

class PostDelayTimerTask extends TimerTask {

    final ServerRequestManager owner;

    PostDelayTimerTask(ServerRequestManager owner) {
        this.owner = owner;
    }

    public void run() {
        owner.callbackHandler.post(new CancelTimerRunnable(this));
    }
}
