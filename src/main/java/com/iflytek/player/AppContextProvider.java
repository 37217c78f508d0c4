/*
 * Exposes the MyApplication singleton as a static Context for callers that have none.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.ui.MyApplication;

public class AppContextProvider {
    /**
     * 获取应用上下文
     */
    public static final Context getAppContext(){
        return MyApplication.getInstance();
    }
}
