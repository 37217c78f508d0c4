package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

/**
 * Replaces the application's category list with the copy held in the permanent cache.
 */
class LoadCacheRunnable implements Runnable {
    final MyApplication application;

    LoadCacheRunnable(MyApplication application) {
        this.application = application;
    }

    public void run() {
        application.categoryList = CacheForEverHelper.loadCategoryList();
    }
}
