package com.iflytek.player;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayer owner;

    CompletionListener(MusicPlayer player) {
        this.owner = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of a track the player is replaced, then listeners receive onPlaybackComplete,
        // not onPlayStateChangedB.
        owner.reset();
        owner.setState(PlayState.READY);
        owner.notifyStopped();
    }
}
