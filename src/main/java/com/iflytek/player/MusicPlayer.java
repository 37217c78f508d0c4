/*
 * Wraps Android MediaPlayer for URI or file-descriptor playback and passes its events to a list of
 * PlayerListeners. play sets OPENING and gives the source to a DataSourceTask on a new thread,
 * which calls prepareAsync; the package-level listener classes then drive PLAYING, completion and
 * errors through the notify methods and the shared mediaPlayer field. stop and completion replace
 * the instance with a fresh, reconfigured MediaPlayer instead of reusing it, so a DataSourceTask
 * holding the old one can tell it is stale. mState changes only through setState.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.iflytek.utility.DebugLog;
import com.iflytek.utility.UrlCodecUtils;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于MediaPlayer的音乐播放器。
 */
public class MusicPlayer {
    /**
     * Package-visible because the listener classes, DataSourceTask and the error handler read it
     * or replace it. It is null after release.
     */
    MediaPlayer mediaPlayer = null;
    private List<PlayerListener> mListeners = null;
    private PlayState mState = PlayState.UNINIT;
    private Context mContext = null;
    private int mPosition = 0;
    /**
     * Read by PreparedListener to choose between seeking and starting. Only the URI overload of
     * play sets it, so the file-descriptor overload reuses the last value.
     */
    int mSeekPosition = 0;

    long mStartTime = 0;//播放网络音频时的时间

    public MusicPlayer(Context context) {
        this.mContext = context;
        mListeners = new ArrayList<PlayerListener>();
        mediaPlayer = new MediaPlayer();
        createPlayer();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Must run on every new MediaPlayer, since listeners and settings belong to each instance. The
     * partial wake lock keeps the CPU awake for background playback.
     */
    final void createPlayer() {
        mediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);// 后台继续播放
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
        mediaPlayer.setOnPreparedListener(new PreparedListener(this));
        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
        mediaPlayer.setOnInfoListener(new InfoListener(this));
        mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
    }

    /**
     * 开放一个接口，让调用者来注册监听器
     *
     * @param listener
     */
    public void addListener(PlayerListener listener) {
        // There is no duplicate check, so a listener added twice gets each event twice.
        mListeners.add(listener);
    }

    /**
     * 获取当前播放器的状态
     *
     * @return
     */
    public PlayState getState() {
        return mState;
    }

    public void setState(PlayState state) {
        this.mState = state;
    }

    /**
     * 获得正在播放的歌曲的长度
     *
     * @return
     */
    public int getDuration() {
        // Returns 0 when MediaPlayer throws, for example after release has left the field null.
        int duration = 0;
        try {
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * 获得当前播放的位置
     *
     * @return
     */
    public int getPosition() {
        try {
            // The cached position is overwritten on each call and falls back to 0 on any
            // exception.
            mPosition = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            mPosition = 0;
        }
        return mPosition;
    }

    /**
     * 播放一首音乐
     *
     * @param uri
     * @param msec 开始播放的位置
     */
    public void play(String uri, int msec) {
        mSeekPosition = msec;
        // Only URIs starting with http, in any case, are GBK-encoded; file paths pass through
        // unchanged.
        if (uri != null && uri.toLowerCase().startsWith("http")) {
            uri = UrlCodecUtils.encodeGbk(uri);
        }
        DebugLog.error("MusicPlayer", "播放的URL：" + uri);
        mStartTime = System.currentTimeMillis();//播放网络音频时的时间，用于统计请求进度条缓冲时间
        DebugLog.info("somusic", uri);
        setState(PlayState.OPENING);
        notifyOpening();// 这里应该通知界面，让界面显示出转圈的效果进度条
        openSource(uri, null, 0, 0);
    }

    public void play(FileDescriptor fd, long homeDate, long length) {
        DebugLog.error("MusicPlayer", "播放的文件描述符：" + fd);
        mStartTime = System.currentTimeMillis();//播放网络音频时的时间，用于统计请求进度条缓冲时间
        setState(PlayState.OPENING);
        notifyOpening();// 这里应该通知界面，让界面显示出转圈的效果进度条
        openSource(null, fd, homeDate, length);
    }

    private void openSource(final String uri, final FileDescriptor fd,
                            final long homeDate, final long length) {
        // 在非UI线程设置数据源，避免UI线程发起http请求造成ANR
        Thread thread = new Thread(new DataSourceTask(this, fd, uri, homeDate, length));
        // setDataSource and prepareAsync run on the new thread, and the result arrives later
        // through PreparedListener or the error path, so play returns before the source is open.
        thread.start();
        // The logged time covers only the thread launch, not opening the source.
        DebugLog.error("playtrace", "打开链接耗时" + (System.currentTimeMillis() - mStartTime));
    }

    public void stop() {
        DebugLog.error("playtrace", "开始停止播放器");
        // reset installs a fresh player first; only then do listeners get onPlayStateChangedB.
        reset();
        notifyReleased();
    }

    final void reset() {
        // The replacement is installed and configured before the old instance is released, so code
        // reading mediaPlayer never sees a released instance. The state is set to READY even if
        // playback was idle.
        MediaPlayer old = mediaPlayer;
        mediaPlayer = new MediaPlayer();
        createPlayer();
        setState(PlayState.READY);
        old.release();
        DebugLog.error("playtrace", "完成停止播放器");
    }

    public boolean pause() {
        // Pausing works only from PLAYING. The state changes to PAUSED and listeners are told even
        // if MediaPlayer.pause throws.
        if (getState() == PlayState.PLAYING) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setState(PlayState.PAUSED);
            notifyPaused();
            return true;
        }
        return false;
    }

    public boolean resume() {
        // Resuming works only from PAUSED, and like pause it records PLAYING even when start
        // throws.
        if (getState() == PlayState.PAUSED) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setState(PlayState.PLAYING);
            notifyResumed();
            return true;
        }
        return false;
    }

    final void notifyStarted() {
        // Every notify method loops by index over mListeners in registration order, calling one
        // PlayerListener method per listener.
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPlaybackStart();
        }
    }

    final void notifyPrepared() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPlaybackPrepare();
        }
    }

    final void notifyStopped() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPlaybackComplete();
        }
    }

    private void notifyPaused() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPlaybackPaused();
        }
    }

    private void notifyResumed() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPlaybackResume();
        }
    }

    private void notifyReleased() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPlayStateChangedB();
        }
    }

    void notifyBuffering(int percent) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).broadcastBuffering(percent);
        }
    }

    final void notifyError(int error) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPlayError(error, null);
        }
    }

    private void notifyOpening() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPlayStateChangedA();
        }
    }

    /**
     * 释放当前播放器，注意释放完成后该播放器可能变为不可使用
     */
    public void release() {
        // Leaves mediaPlayer null and releases the old instance on a separate thread through
        // ReleaseTask, so this method returns without waiting for the native release.
        MediaPlayer old = mediaPlayer;
        mediaPlayer = null;
        setState(PlayState.READY);
        Thread thread = new Thread(new ReleaseTask(this, old));
        thread.start();
    }
}
