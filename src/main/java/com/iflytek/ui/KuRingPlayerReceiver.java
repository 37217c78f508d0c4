package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes any player broadcast to the service's device helper, if there is one. The intent's
 * content is ignored.
 */
class KuRingPlayerReceiver extends BroadcastReceiver {
    final KuRingManagerService service;

    KuRingPlayerReceiver(KuRingManagerService service) {
        this.service = service;
    }

    public void onReceive(Context context, Intent intent) {
        // The helper may be null, and then the broadcast is dropped.
        if (service.deviceHelper != null) {
            service.deviceHelper.onPlayerBroadcast();
        }
    }
}
