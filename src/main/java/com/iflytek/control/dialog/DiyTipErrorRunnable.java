/*
 * Shows an error message from the DIY ring opener as a long toast in the owning dialog's context;
 * onDiyTipError posts it to the UI thread.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

class DiyTipErrorRunnable implements Runnable {
    final OpenDiyRingToSetRingDialog owner;
    final String message;

    DiyTipErrorRunnable(OpenDiyRingToSetRingDialog owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
    }
}
