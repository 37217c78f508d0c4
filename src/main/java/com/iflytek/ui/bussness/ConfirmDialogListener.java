/*
 * Confirm handler for ColorringOpener's DiyColorRingDialog: shows progress, arms the 30-second
 * timeout, starts the time request, then reports "1" to the callback.
 */
package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.control.dialog.DiyColorRingDialog;

class ConfirmDialogListener implements DiyColorRingDialog.ConfirmListener {
    final ColorringOpener owner;
    final Context context;

    ConfirmDialogListener(ColorringOpener owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        owner.showProgress(owner.context, false);
        // Message 0 reaches handleTimeout unless a reply removes it first.
        owner.timeoutHandler.sendEmptyMessageDelayed(0, 30000);
        owner.sendRequest(context);

        if (owner.callback != null) {
            owner.callback.onSetColorring("1");
        }
    }
}
