/*
 * Keeps the activity's client status in step with the app moving between foreground and
 * background. Message 0 checks a switch to the foreground and message 1 checks a switch to the
 * background. Each one confirms the real app state before acting.
 */
package com.iflytek.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 前后台切换处理
 * 
 */
class ForegroundHandler extends Handler {
    final AnimationActivity activity;

    ForegroundHandler(AnimationActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 切换到前台
        case 0:
            // Skipped if the app is not actually in the foreground, or if the status is already 1.
            // This makes optAfterSwitchFore run once per switch.
            if (!activity.isAppOnForeground() || activity.mCurClientStatus == 1) {
                break;
            }
            activity.mCurClientStatus = 1;
            activity.optAfterSwitchFore();
            break;
        case 1:
            // There is no check for status 2 already being set, so each message 1 received while
            // in the background runs optAfterSwitchBack again.
            if (activity.isAppOnForeground()) {
                break;
            }
            activity.mCurClientStatus = 2;
            activity.optAfterSwitchBack();
            break;
        }
    }
}
