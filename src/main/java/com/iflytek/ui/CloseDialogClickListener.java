package com.iflytek.ui;

import android.view.View;

/**
 * Closes the success dialog when its close control is clicked.
 */
class CloseDialogClickListener implements View.OnClickListener {
    final TakeShortFreeSuccessDialog dialog;

    CloseDialogClickListener(TakeShortFreeSuccessDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.finish();
    }
}
