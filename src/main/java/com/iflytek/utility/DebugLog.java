/*
 * Gates Android logcat output behind a switch that the static initializer turns off, so messages
 * reach logcat only while a marker file exists at the StoragePaths log location. Each of the five
 * level methods runs the same check before handing off to android.util.Log.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.util.Log;

import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

@SuppressLint("SdCardPath")
public class DebugLog {
    private static boolean debugEnabled = true;
    private static File logFile = null;

    static {
        debugEnabled = false;
    }

    // logging is also enabled when the marker file exists
    private static final boolean isLogDirReady() {
        boolean val = false;

        // The path is resolved once and kept in logFile, but the file's existence is checked again
        // on every call, so creating or deleting the file takes effect without a restart; any
        // Throwable gives false.
        try {
            if (logFile == null) {
                logFile = new File(StoragePaths.getInstance().getLogFile());
            }

            val = logFile.exists();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return val;
    }

    /**
     * Every level method tests debugEnabled first, and since only the static block sets it, the
     * file check runs on each logging call once the class is initialized.
     */
    public static final void error(String tag, String msg) {
        if (debugEnabled || isLogDirReady())
            Log.e(tag, msg);
    }

    public static final void info(String tag, String msg) {
        if (debugEnabled || isLogDirReady())
            Log.i(tag, msg);
    }

    public static final void verbose(String tag, String msg) {
        if (debugEnabled || isLogDirReady()) {
            Log.v(tag, msg);
        }

    }

    public static final void debug(String tag, String msg) {
        if (debugEnabled || isLogDirReady()) {
            Log.d(tag, msg);
        }

    }

    public static final void warn(String tag, String msg) {
        if (debugEnabled || isLogDirReady()) {
            Log.w(tag, msg);
        }

    }
}
