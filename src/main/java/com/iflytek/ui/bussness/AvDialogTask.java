/*
 * Runnable posted to the UI thread that shows an OpenColorRingDialog on the opener's current
 * context.
 */
package com.iflytek.ui.bussness;

import com.iflytek.control.dialog.OpenColorRingDialog;

class AvDialogTask implements Runnable {
    final ColorringOpener owner;

    AvDialogTask(ColorringOpener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new OpenColorRingDialog(owner.context).show();
    }
}
