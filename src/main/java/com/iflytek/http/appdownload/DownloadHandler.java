/*
 * Handles message 0 on the thread that built the AppDownloader: while the task runs, its
 * notification shows progress out of 100; otherwise the notification is cancelled.
 */
package com.iflytek.http.appdownload;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
    final AppDownloader task;

    DownloadHandler(AppDownloader task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (task.running)
                task.notification.updateProgress(100, task.progress);
            else
                task.notification.cancel();
        }
    }
}
