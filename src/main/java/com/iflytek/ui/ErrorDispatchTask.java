/*
 * Routes a request code to its fallback on the owner: login failure with the network retry message
 * for 118, null results for 157, 142 and 172, local images for 143, and a cancel-and-restart of
 * the status timer for 156. Codes not listed do nothing.
 */
package com.iflytek.ui;

import com.iflytek.voiceshow22.R;

class ErrorDispatchTask implements Runnable {

    final ServerRequestManager owner;
    final int what;

    ErrorDispatchTask(ServerRequestManager owner, int what) {
        this.owner = owner;
        this.what = what;
    }

    public void run() {
        switch (what) {
            case 118:
                owner.handleLoginFailure(owner.context.getString(R.string.network_exception_retry_later), "");
                break;

            case 157:
                owner.handleUserRingStatusResult(null);
                break;

            case 143:
                owner.loadLocalImages();
                break;

            case 142:
                owner.handleVoiceModelBase(null);
                break;

            case 156:
                // 0x9c is 156, so this cancels the owner's message for this same code before the
                // task status timer restarts.
                owner.cancelMessage(0x9c);
                owner.restartTaskStatusTimer();
                break;

            case 172:
                owner.handlePushAccountResult(null);
                break;
        }
    }
}
