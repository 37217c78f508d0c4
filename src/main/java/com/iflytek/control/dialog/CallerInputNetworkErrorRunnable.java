/*
 * Runs on the UI thread after a code request fails. It restores the resend control, stops the
 * countdown, hides the progress dialog and shows a retry-later toast.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.voiceshow22.R;

class CallerInputNetworkErrorRunnable implements Runnable {
    final CallerInputDialog dialog;

    CallerInputNetworkErrorRunnable(CallerInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.resetCodeButton();
        dialog.stopCountdown();
        dialog.hideLoading();
        Toast.makeText(dialog.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
    }
}
