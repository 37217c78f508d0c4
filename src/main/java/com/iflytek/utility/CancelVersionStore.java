/*
 * Stores a version string in the application's private SharedPreferences under a fixed key and
 * skips blank input; each save overwrites the one before.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

public class CancelVersionStore {

    static public  String prefsName = "cacelUpdateVersion";
    static public  String versionKeyName = "cancelUpdateVersionKey";


    /**
     * Takes its context from the MyApplication singleton, so the application must already exist;
     * commit writes synchronously on the calling thread.
     */
    public static void saveCancelUpdateVersion(String cacelVesion)
    {

        if (!TextLayoutUtils.isBlank(cacelVesion))
        {
            SharedPreferences settings = MyApplication.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(versionKeyName, cacelVesion).commit();
        }
    }

}
