/*
 * Handler that turns a MaxLengthInputFilter's toast warnings back on when message 0 arrives; other
 * message codes do nothing.
 */
package com.iflytek.utility;

import android.os.Handler;
import android.os.Message;

class FilterHandler extends Handler {
    final MaxLengthInputFilter owner;

    FilterHandler(MaxLengthInputFilter owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {
        switch(message.what) {
            case 0:
                this.owner.enabled = true;
            default:
        }
    }
}
