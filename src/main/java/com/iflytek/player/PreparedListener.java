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
        // The seek is issued before start; SeekCompleteListener later starts again and sends
        // onStart a second time.
        if (owner.mSeekPosition > 0) {
            owner.mediaPlayer.seekTo(owner.mSeekPosition);
        }
        owner.mediaPlayer.start();
        owner.setState(PlayState.PLAYING);
        owner.notifyStarted();
    }
}
