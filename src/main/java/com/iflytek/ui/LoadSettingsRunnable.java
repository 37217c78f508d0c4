package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

/**
 * Replaces the application's server configs with the copy held in the permanent cache.
 */
class LoadSettingsRunnable implements Runnable {
    final MyApplication application;

    LoadSettingsRunnable(MyApplication application) {
        this.application = application;
    }

    public void run() {
        application.configsResult = CacheForEverHelper.loadServerConfigs();
    }
}
