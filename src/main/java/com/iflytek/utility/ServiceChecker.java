package com.iflytek.utility;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Reports whether a service with the given class and package name is running by scanning each
 * entry ActivityManager returns. Both names must match exactly, and an empty list gives false.
 */
public class ServiceChecker {
    public static final boolean isServiceRunning(Context context, String className, String packageName) {
        boolean running = false;
        ActivityManager activitymanager = (ActivityManager)context.getSystemService("activity");
        // 2147483647 is Integer.MAX_VALUE, asking for as many running services as the system will
        // report.
        List<ActivityManager.RunningServiceInfo> serviceinfo = activitymanager.getRunningServices(2147483647);
        if(serviceinfo.size() > 0) {
            int l = serviceinfo.size();

            for(int i = 0; i < l; ++i) {
                ActivityManager.RunningServiceInfo info = serviceinfo.get(i);
                if(info.service.getClassName().equals(className) && info.service.getPackageName().equals(packageName)) {
                    return true;
                }
            }

            return false;
        } else {
            return running;
        }
    }
}
