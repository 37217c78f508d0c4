package com.iflytek.player;

import com.iflytek.utility.DebugLog;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Sets the source and starts async preparation off the UI thread; the outcome arrives through
 * PreparedListener or MediaErrorListener.
 */
class DataSourceTask implements Runnable {
    final MusicPlayer owner;
    final FileDescriptor fd;
    final String uri;
    final long homeDate;
    final long length;

    DataSourceTask(MusicPlayer player, FileDescriptor fd, String uri,
                   long homeDate, long length) {
        this.owner = player;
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
                owner.mediaPlayer.setDataSource(uri);
            } else {
                owner.mediaPlayer.setDataSource(fd, homeDate, length);
            }
            owner.mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            owner.stop();
            owner.notifyError(10);
            e.printStackTrace();
            DebugLog.info("somusic", "player error IllegalArgumentException");
        } catch (IllegalStateException e) {
            owner.stop();
            owner.notifyError(11);
            e.printStackTrace();
            DebugLog.info("somusic", "player error IllegalStateException");
        } catch (IOException e) {
            owner.stop();
            owner.notifyError(8);
            e.printStackTrace();
            DebugLog.info("somusic", "player error ioexception");
        } catch (Exception e) {
            if (owner.mediaPlayer != null) {
                owner.stop();
                owner.notifyError(11);
            }
            e.printStackTrace();
            DebugLog.info("somusic", "player error exception");
        }
    }
}
