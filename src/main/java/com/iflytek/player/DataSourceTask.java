package com.iflytek.player;

import android.media.MediaPlayer;

import com.iflytek.utility.DebugLog;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Sets the source and starts async preparation off the UI thread; the outcome arrives through
 * PreparedListener or MediaErrorListener.
 */
class DataSourceTask implements Runnable {
    final MusicPlayer owner;
    /**
     * The player current when this source was opened. A stop or a newer play replaces the owner's
     * player; this task then only hits its own released one and reports nothing.
     */
    final MediaPlayer mediaPlayer;
    final FileDescriptor fd;
    final String uri;
    final long homeDate;
    final long length;

    DataSourceTask(MusicPlayer player, FileDescriptor fd, String uri,
                   long homeDate, long length) {
        this.owner = player;
        this.mediaPlayer = player.mediaPlayer;
        this.fd = fd;
        this.uri = uri;
        this.homeDate = homeDate;
        this.length = length;
    }

    @Override
    public void run() {
        try {
            // A set fd wins; in the descriptor form homeDate is the start offset and length the
            // byte count.
            if (fd == null) {
                mediaPlayer.setDataSource(uri);
            } else {
                mediaPlayer.setDataSource(fd, homeDate, length);
            }
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            stopWithError(10);
            e.printStackTrace();
            DebugLog.info("somusic", "player error IllegalArgumentException");
        } catch (IllegalStateException e) {
            stopWithError(11);
            e.printStackTrace();
            DebugLog.info("somusic", "player error IllegalStateException");
        } catch (IOException e) {
            stopWithError(8);
            e.printStackTrace();
            DebugLog.info("somusic", "player error ioexception");
        } catch (Exception e) {
            stopWithError(11);
            e.printStackTrace();
            DebugLog.info("somusic", "player error exception");
        }
    }

    /**
     * Stops and reports only while this task's player is still the owner's; a stop or a newer
     * play has already dealt with the old one.
     */
    private void stopWithError(int error) {
        if (mediaPlayer != null && mediaPlayer == owner.mediaPlayer) {
            owner.stop();
            owner.notifyError(error);
        }
    }
}
