/*
 * Whenever a seek finishes, starts the owner's current MediaPlayer, marks it PLAYING and sends
 * onPlaybackStart.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final MusicPlayer owner;

    SeekCompleteListener(MusicPlayer player) {
        this.owner = player;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        owner.mediaPlayer.start();
        owner.setState(PlayState.PLAYING);
        owner.notifyStarted();
    }
}
