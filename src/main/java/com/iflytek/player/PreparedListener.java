/*
 * Handles the end of async preparation: logs the buffering time since play, tells listeners, then
 * starts playback or first seeks to the requested offset.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

import com.iflytek.utility.DebugLog;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicPlayer owner;

    PreparedListener(MusicPlayer player) {
        this.owner = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.error("somusic", "缓冲时间：" + (System.currentTimeMillis() - owner.mStartTime));
        owner.notifyPrepared();
        // When a seek is issued, SeekCompleteListener starts playback and sends onStart.
        if (owner.mSeekPosition > 0) {
            owner.mediaPlayer.seekTo(owner.mSeekPosition);
        } else {
            owner.mediaPlayer.start();
        }
        // The state becomes PLAYING at once, even while a seek is still pending.
        owner.setState(PlayState.PLAYING);
        if (owner.mSeekPosition <= 0) {
            owner.notifyStarted();
        }
    }
}
