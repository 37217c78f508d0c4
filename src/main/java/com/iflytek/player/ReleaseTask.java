/*
 * Releases a detached MediaPlayer away from the calling thread and swallows any exception;
 * MusicPlayer.release runs it on a new Thread.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

class ReleaseTask implements Runnable {
    final MusicPlayer owner;
    final MediaPlayer player;

    ReleaseTask(MusicPlayer owner, MediaPlayer player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void run() {
        try {
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
