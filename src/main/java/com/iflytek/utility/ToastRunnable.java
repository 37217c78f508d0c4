package com.iflytek.utility;

import android.widget.Toast;

import com.iflytek.ui.MyApplication;

/**
 * Shows the task's tag as a short toast.
 */
class ToastRunnable implements Runnable {
    final RequestPool.RequestTask data;

    ToastRunnable(RequestPool.RequestTask task) {
        this.data = task;
    }

    public void run() {
        Toast.makeText(MyApplication.getInstance(), this.data.tag, Toast.LENGTH_SHORT).show();
    }
}
