/*
 * Turns message 0, posted with a 30-second delay by ColorringOpener, into a call to its
 * handleTimeout; other messages are ignored.
 */
package com.iflytek.ui.bussness;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
    final ColorringOpener owner;

    TimeoutHandler(ColorringOpener owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                owner.handleTimeout();
            }
            break;
            default:
                break;
        }
    }
}
