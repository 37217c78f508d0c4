/*
 * Handles the code-request reply on the UI thread. It hides the progress dialog first. On success
 * it opens the code row and records the number as pending; on a server failure or a null result it
 * restores the resend control and shows either the server's description or a retry-later message.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.voiceshow22.R;

class HttpResultRunnable implements Runnable {
    final CallerInputDialog dialog;

    final BaseResult result;

    HttpResultRunnable(CallerInputDialog dialog, BaseResult result) {
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public void run() {
        // 1: 隐藏Loading的UI
        dialog.hideLoading();

        // 2: 检测请求是否成功
        if (result != null) {
            if (result.requestSuccess()) {
                dialog.showCodeInput();
                // Stored statically so that a later dialog instance reopens with this number and
                // the code row.
                CallerInputDialog.notFinishedCaller = dialog.curCaller;
                Toast.makeText(dialog.context, R.string.get_randomcode_success, Toast.LENGTH_SHORT).show();
            } else {
                dialog.resetCodeButton();
                dialog.stopCountdown();
                Toast.makeText(dialog.context, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
            }
        } else {
            dialog.resetCodeButton();
            dialog.stopCountdown();
            Toast.makeText(dialog.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
        }
    }
}
