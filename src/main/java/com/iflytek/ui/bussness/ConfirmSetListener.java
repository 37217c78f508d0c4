/*
 * Handles ColorringOpener's NormalColorRingDialog: confirming starts the same progress, 30-second
 * timeout and time request as the no-alert path and reports "2"; cancelling only reports "2" to
 * onCancelSet.
 */
package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.control.dialog.NormalColorRingDialog;

class ConfirmSetListener implements NormalColorRingDialog.RingOrderListener {
    final ColorringOpener owner;
    final Context context;

    ConfirmSetListener(ColorringOpener owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        owner.showProgress(owner.context, false);
        owner.timeoutHandler.sendEmptyMessageDelayed(0, 30000);
        owner.sendRequest(context);

        if (owner.callback != null) {
            owner.callback.onSetColorring("2");
        }
    }

    /**
     * Cancelling sends nothing, so no progress or timeout is left pending.
     */
    @Override
    public void onCancel() {
        if (owner.callback != null) {
            owner.callback.onCancelSet("2");
        }
    }
}
