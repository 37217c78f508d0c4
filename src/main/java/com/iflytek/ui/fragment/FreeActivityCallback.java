/*
 * Responds to free-activity dialog results by showing a success dialog with the returned message.
 * The other three outcomes do nothing.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.BaseFreeDialog;
import com.iflytek.control.dialog.FreeGetSuccessDialog;

class FreeActivityCallback implements BaseFreeDialog.FreeActivityListener {
    final TaoRingTabFragment fragment;

    FreeActivityCallback(TaoRingTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGetFreeActivitySuccess(String message, String from) {
        // The from argument is not used. Only the message reaches the dialog, which is built on
        // the fragment's activity.
        FreeGetSuccessDialog dialog = new FreeGetSuccessDialog(
            fragment.mActivity, message);
        dialog.show();
    }

    @Override
    public void onOpenDiyringSuccess(String message) {
    }

    @Override
    public void onGetFreeFailed(String message) {
    }

    @Override
    public void onGetFreeActivityLater(String message) {
    }
}
