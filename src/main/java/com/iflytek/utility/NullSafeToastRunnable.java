/*
 * Runnable that shows a RequestTask's tag as a short toast on the application context and skips
 * the toast when the tag is null.
 */
package com.iflytek.utility;

import android.widget.Toast;

import com.iflytek.ui.MyApplication;

class NullSafeToastRunnable implements Runnable {
    final RequestPool.RequestTask data;

    NullSafeToastRunnable(RequestPool.RequestTask task) {
        this.data = task;
    }

    public void run() {
        if(this.data.tag != null) {
            Toast.makeText(MyApplication.getInstance(), this.data.tag, Toast.LENGTH_SHORT).show();
        }

    }
}
