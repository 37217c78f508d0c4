/*
 * Installs itself as the process-wide default uncaught-exception handler. It logs the exception
 * and stops the app's service, notification sound, notifications and activities. It then hands the
 * exception to the previously installed handler so the usual crash handling still runs.
 */
package com.iflytek.utility;

import android.content.Intent;

import com.iflytek.playnotification.NotificationPlayer;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = null;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * The defaultHandler check stops repeated calls from chaining this handler onto itself,
     * provided a previous default existed.
     */
    public void register() {
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(ex);
        // With no previous handler, only the cleanup above runs.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void handleException(Throwable ex) {
        if (ex != null){
            DebugLog.error("CrashHandler","发生了异常："+ex.getClass().getName());
            DebugLog.error("CrashHandler","异常信息："+ex.getMessage());
        }

        Intent intent = new Intent(MyApplication.getInstance(), KuRingManagerService.class);
        //停止服务
        MyApplication.getInstance().stopService(intent);
        //停止通知音的播放
        NotificationPlayer.getInstance().stopNotification();
        MyApplication.getInstance().cancelNotifications();
        MyApplication.getInstance().clearActivities();
    }

}
