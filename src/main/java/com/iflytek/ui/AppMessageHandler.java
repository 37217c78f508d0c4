package com.iflytek.ui;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.RewardToast;
import com.iflytek.utility.DebugLog;
import com.iflytek.voiceshow22.R;

import java.lang.ref.WeakReference;

/**
 * Runs application-wide work on this handler's thread, chosen by the message code. 0 shows a
 * reward toast for the amount in arg1. 1 kills the process. 2 refreshes the Wi-Fi state. 3 applies
 * the no-disturb setting. 4 and 5 save the no-disturb and praise data. 6 marks the network notice
 * as checked and shows the no-Wi-Fi tip. Codes 11 to 100 signal a timeout for the page registered
 * under that code.
 */
class AppMessageHandler extends Handler {
    final MyApplication application;

    AppMessageHandler(MyApplication application) {
        this.application = application;
    }

    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
        case 0:
            int reward = msg.arg1;
            RewardToast.showRewardToast(application, reward);
            break;
        case 1:
            Process.killProcess(Process.myPid());
            break;
        case 3:
            // The player service is null until it is bound, and again after it disconnects, so the
            // setting is pushed only when it exists.
            if (application.getPlayerService() != null) {
                application.getPlayerService().setNoDisturb(application.noDisturb);
            }
            // The SMS observer is registered only while no-disturb is active; this code never
            // unregisters it.
            if (application.noDisturb.mWorking) {
                application.registerSmsObserver();
            }
            break;
        case 4:
            CacheForEverHelper.saveNoDisturb(application.noDisturb);
            break;
        case 2:
            application.refreshWifiState();
            break;
        case 5:
            CacheForEverHelper.savePraiseWork(application.praiseWork);
            break;
        case 6:
            // Setting the flag before the toast is shown lets other code see that the notice has
            // already been given.
            application.networkNoticeChecked = true;
            Toast.makeText(application, R.string.nowifi_play_audio_tip, Toast.LENGTH_LONG).show();
            break;
        default:
            // For example, message 12 looks up the callback stored under 12. Codes outside 11 to
            // 100 that match no case are ignored.
            if (what >= 11 && what <= 100) {
                WeakReference holder = (WeakReference) application.activityCallbacks
                    .get(what);
                if (holder != null) {
                    // The listener is held weakly, so if it has already been collected nothing is
                    // reported.
                    MyApplication.Listener listener = (MyApplication.Listener) holder.get();
                    if (listener != null) {
                        DebugLog.error("TTT", "页面：" + listener.getClass().getSimpleName() + "超时了");
                        listener.onCompleted();
                    }
                }
            }
            break;
        }
    }
}
