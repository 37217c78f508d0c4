/*
 * Registered as the MediaPlayer info callback but ignores every event, returning false so none
 * counts as handled.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {
    final MusicPlayer owner;

    InfoListener(MusicPlayer player) {
        this.owner = player;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
