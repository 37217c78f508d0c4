package com.iflytek.ui;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.utility.UrlOpener;

/**
 * Handles the splash screen's question dialog. Confirming opens a fixed URL, and cancelling does
 * nothing.
 */
class SplashAskDialogListener implements AskDialog.AskListener {
    final SplashActivity activity;

    SplashAskDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    public void onAskDialogCancel() {
    }

    public void onAskDialogConfirm() {
        UrlOpener.openUrl(activity, "http://www.dwz.cn/ayUQF");
    }
}
