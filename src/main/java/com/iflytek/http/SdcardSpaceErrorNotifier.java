/*
 * Runnable that delivers onSdcardSpaceError to a download task's listener when run posts it to an
 * Activity's UI thread; a cleared listener is skipped.
 */
package com.iflytek.http;

class SdcardSpaceErrorNotifier implements Runnable {

    SdcardSpaceErrorNotifier(DownloadTask downloadTask) {
        this.owner = downloadTask;
    }

    private final DownloadTask owner;

    public void run() {
        if (owner.listenerRef != null) {
            DownloadTask.DownloadListener l = owner.listenerRef.get();
            if (l != null) {
                l.onSdcardSpaceError();
            }
        }
    }

}
