/*
 * Runnable that delivers onSdcardInvalid to a download task's listener, so that run can post the
 * callback onto an Activity's UI thread.
 */
package com.iflytek.http;

class SdcardInvalidNotifier implements Runnable {

    SdcardInvalidNotifier(DownloadTask downloadTask) {
        this.owner = downloadTask;
    }

    private final DownloadTask owner;

    public void run() {
        if (owner.listenerRef != null) {
            DownloadTask.DownloadListener l = owner.listenerRef.get();
            if (l != null) {
                l.onSdcardInvalid();
            }
        }
    }

}
