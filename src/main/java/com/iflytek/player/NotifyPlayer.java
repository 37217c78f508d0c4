/*
 * Plays short prompt sounds from assets through one AssetsPlayer created at construction. Each
 * start closes the previous AssetsPlayItem and stops the player before opening the new file, so
 * only one prompt plays at a time.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.DebugLog;

public class NotifyPlayer {
    /**
     * 提示音播放器
     */
    private AssetsPlayer mNotifier;
    /**
     * 播放资源
     */
    private AssetsPlayItem mPlayer;

    public NotifyPlayer(Context context) {
        mNotifier = new AssetsPlayer();
        mNotifier.init(context);
    }

    /**
     * 启动提示音播放器
     *
     * @param file    assets资源文件
     * @param context 上下文
     */
    public void start(final String file, Context context) {
        // Stops and closes the previous prompt before checking the arguments, so a call with a
        // null file still ends the current sound.
        stop();
        DebugLog.error("NotifyPlayer", "开始播放了");
        if (context == null) {
            // Falls back to the application context when the caller passes none.
            context = AppContextProvider.getAppContext();
        }
        if (context == null || file == null) {
            return;
        }
        mPlayer = new AssetsPlayItem(context, file);
        mNotifier.play(mPlayer);
    }

    /**
     * 停止提示音播放器
     */
    public void stop() {
        //释放播放资源
        if (mPlayer != null) {
            // The item is closed before the player is stopped.
            mPlayer.close();
            mPlayer = null;
        }
        if (mNotifier != null) {
            DebugLog.error("NotifyPlayer", "停止播放了");
            mNotifier.stop();
        }
    }

    /**
     * 释放提示音播放器
     */
    public void release() {
        //释放播放器资源
        if (mNotifier != null) {
            // After release mNotifier is null, so setListener must not be called afterwards.
            mNotifier.release();
            mNotifier = null;
        }
        //释放播放资源
        if (mPlayer != null) {
            mPlayer.close();
            mPlayer = null;
        }
    }

    /**
     * 设置监听器
     *
     * @param listener 播放监听
     */
    public void setListener(PlayerListener listener) {
        // Listeners are set on the shared AssetsPlayer and stay in place for every later start.
        mNotifier.setListener(listener);
    }
}
