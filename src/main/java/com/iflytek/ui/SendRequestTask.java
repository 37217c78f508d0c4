package com.iflytek.ui;

import com.iflytek.http.SplashDownloader;

import java.util.List;

/**
 * Downloads the given items with a fresh downloader. Each run replaces the owner's imageLoader
 * with a new one.
 */
class SendRequestTask implements Runnable {
    final ServerRequestManager owner;
    final List items;

    SendRequestTask(ServerRequestManager owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    public void run() {
        owner.imageLoader = new SplashDownloader(owner.context);
        // Tasks are added before start so the downloader has its work when it begins.
        owner.imageLoader.addTasks(items);
        owner.imageLoader.start();
    }
}
