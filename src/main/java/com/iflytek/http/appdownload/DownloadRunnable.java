package com.iflytek.http.appdownload;

import com.iflytek.http.HttpDownloader;

class DownloadRunnable implements Runnable {
    final AppDownloader downloader;

    DownloadRunnable(AppDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        downloader.httpDownloader = new HttpDownloader(downloader.context);
        // set whether we're in the mobile network
        downloader.httpDownloader.setMobileNetwork(downloader.isMobileNetwork());
        // set DownloadResultListener
        downloader.httpDownloader.setResultListener(downloader);
        // set DownloadProgressListener
        downloader.httpDownloader.setProgressListener(downloader);
        // set the Buffer Flag
        downloader.httpDownloader.setUseBuffer(true);
        // start to connect the network
        downloader.httpDownloader.download(downloader.info.downloadUrl, downloader.buffer, downloader);
    }
}
