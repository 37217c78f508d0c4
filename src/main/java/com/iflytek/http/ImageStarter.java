/*
 * Runnable whose run calls doDownload on the HttpDownloader given at construction.
 */
package com.iflytek.http;

class ImageStarter implements Runnable {

    final HttpDownloader downloader;

    ImageStarter(HttpDownloader downloader) {
        this.downloader = downloader;
    }

    public void run() {
        downloader.doDownload();
    }
}
