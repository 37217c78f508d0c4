package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.utility.PhoneNoDisturb;

/**
 * Loads the cached no-disturb setting, falling back to built-in defaults. It then posts message 3
 * so the setting is applied on the handler's thread.
 */
class LoadNoDisturbRunnable implements Runnable {
    final MyApplication application;

    LoadNoDisturbRunnable(MyApplication application) {
        this.application = application;
    }

    public void run() {
        application.noDisturb = CacheForEverHelper.loadNoDisturb();
        if (application.noDisturb == null) {
            // Used when nothing is cached, so noDisturb is never null by the time message 3 is
            // handled.
            application.noDisturb = new PhoneNoDisturb(null, 23, 0, 7, 0);
        }
        // In AppMessageHandler, code 3 pushes this setting to the player service and registers the
        // SMS observer if the setting is active.
        application.handler.sendEmptyMessage(3);
    }
}
