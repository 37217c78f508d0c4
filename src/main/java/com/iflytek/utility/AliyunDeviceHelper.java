package com.iflytek.utility;

import android.content.Context;
import android.os.Environment;

public class AliyunDeviceHelper extends AudioInfoReader {
    public AliyunDeviceHelper() {
    }

    // maps the /sdcard prefix to the real storage path and removes the old media entry first
    @Override
    protected boolean setRingtone(Context context, String[] keys, String[] values, String[] types, String path, String name) {
        // Only a leading "/sdcard" is replaced.
        path = path.replaceFirst("^/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
        // Removes any existing media row with the same path before the parent inserts one, so the
        // file is not listed twice.
        context.getContentResolver().delete(this.audioContentUri, "_data=?", new String[]{path});
        return super.setRingtone(context, keys, values, types, path, name);
    }
}
