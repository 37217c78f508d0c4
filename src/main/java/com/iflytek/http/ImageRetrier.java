/*
 * Runnable whose run calls doDownload on the HttpDownloader given at construction.
 */
package com.iflytek.http;

class ImageRetrier implements Runnable {

    final HttpDownloader downloader;

    ImageRetrier(HttpDownloader downloader) {
        this.downloader = downloader;
    }

    public void run() {
        downloader.doDownload();
    }

}
