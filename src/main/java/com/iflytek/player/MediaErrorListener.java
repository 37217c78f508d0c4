/*
 * Handles MediaPlayer errors for a MusicPlayer by mapping each one to a reset state and a numeric
 * error sent to listeners.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

import com.iflytek.utility.DebugLog;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final MusicPlayer owner;

    MediaErrorListener(MusicPlayer player) {
        this.owner = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //处理客户端状态，必要时创建一个新的MediaPlayer对象。
        DebugLog.error("MusicPlayer", "player error: " + what + ", " + extra);
        // Error mapping: an unknown error stops the player and reports 8, a dead media server
        // causes a rebuild and reports 9, and any other code stops the player and reports -1. All
        // three leave the state READY.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                DebugLog.info("somusic", "player error unknown");
                owner.stop();
                owner.setState(PlayState.READY);
                owner.notifyError(8);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                DebugLog.info("somusic", "player error died");
                // The dead instance is replaced without stop, so listeners get only the error and
                // no onPlayStateChangedB.
                owner.mediaPlayer.release();
                //让线程停滞一会儿
                try {
                    // Blocks the callback thread for 300 ms between releasing the dead instance
                    // and creating its replacement.
                    Thread.sleep(300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                owner.mediaPlayer = new MediaPlayer();
                owner.createPlayer();
                owner.setState(PlayState.READY);
                owner.notifyError(9);
                break;
            default:
                owner.stop();
                owner.setState(PlayState.READY);
                owner.notifyError(-1);
                break;
        }
        // Returning true tells MediaPlayer the error was handled, so OnCompletionListener is not
        // called afterwards and no onPlaybackComplete follows the error.
        return true;
    }
}
