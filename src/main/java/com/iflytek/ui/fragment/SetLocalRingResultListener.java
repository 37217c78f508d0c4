/*
 * Receives the outcome of the local ring-setting dialog. A success passes the fragment's
 * downloading item to analyse with a code chosen by ring type. A failure goes to the fragment's
 * failure hint.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.RingSetDialog;

class SetLocalRingResultListener implements RingSetDialog.OnRingSetListener {
    final SetLocalRingRunnable runnable;

    SetLocalRingResultListener(SetLocalRingRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSetSuccess(int ringType) {
        // Ring types 1 and 4 share code "104", type 2 maps to "105" and type 3 to "106". Any other
        // type records nothing.
        switch (ringType) {
            case 1:
            case 4:
                runnable.fragment.analyse(runnable.fragment.mDownloadingItem,
                    "104");
                break;
            case 2:
                runnable.fragment.analyse(runnable.fragment.mDownloadingItem,
                    "105");
                break;
            case 3:
                runnable.fragment.analyse(runnable.fragment.mDownloadingItem,
                    "106");
                break;
        }
    }

    /**
     * Cancelling the dialog records nothing.
     */
    @Override
    public void onCancelSet() {
    }

    @Override
    public void onSetFailed(int ringType) {
        runnable.fragment.hintSetLocalRingFaild(ringType);
    }
}
