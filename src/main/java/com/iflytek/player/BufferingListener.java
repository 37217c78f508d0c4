/*
 * Forwards MediaPlayer buffering percentages to its MusicPlayer, which rebroadcasts each one to
 * every registered listener.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final MusicPlayer owner;

    BufferingListener(MusicPlayer player) {
        this.owner = player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        owner.notifyBuffering(percent);
    }
}
