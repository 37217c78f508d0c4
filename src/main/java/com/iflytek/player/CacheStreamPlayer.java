/*
 * Plays TTS and network-music items through a StreamAudioPlayer engine, and can also write the
 * stream to a file named by the item's getUrl value. init must run before play, because it builds
 * the engine and registers this object for the engine's progress, reset, error, prepare, start,
 * stop and data-end callbacks; each callback becomes a single PlayerListener call. play either
 * opens a URL the item has already resolved, or asks the item to fetch one and continues in
 * onError(String,int,String) when the result arrives. Once the engine is prepared, onPrepared
 * starts it, so callers never start playback themselves.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;

import com.iflytek.player.streamplayer.StreamAudioPlayer;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 支持TTS与网络音乐的流式播放器，播放时可将数据写入缓存文件
 */
public class CacheStreamPlayer extends BasePlayer implements PlayableItem.ErrorListener,
        StreamAudioPlayer.ProgressListener, StreamAudioPlayer.ResetListener, StreamAudioPlayer.ErrorListener,
        StreamAudioPlayer.PrepareListener, StreamAudioPlayer.PlayStartListener, StreamAudioPlayer.StopListener,
        StreamAudioPlayer.DataEndListener {

	/** 播放引擎 */
	private StreamAudioPlayer mPlayer;

	/** 播放监听器 */
	private PlayerListener mListener;

	/** 当前的播放项 */
	private AbstractUrlPlayItem mCurrentItem = null;

	/** 播放上下文 */
	private Context mContext;

	/** 是否正在请求播放地址 */
	private boolean mRequesting;

	/** 请求播放地址的开始时间 */
	private long mRequestStartTime;

	/** UI线程Handler */
	private Handler mHandler;

	/**
	 * 构造方法
	 * 
	 * @param handler
	 *            UI线程Handler
	 */
	public CacheStreamPlayer(Handler handler) {
		mHandler = handler;
	}

	@Override
	public boolean isSupported(PlayerType type) {
		if (type == null) {
			return false;
		}
		switch (type) {
		case TypeTTS:
		case TypeNetMusic:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isPrepared() {
		// Returns whether a play-address request is pending. requestUrl sets this flag, and
		// onError, stop and release clear it, so it says nothing about the engine's own
		// preparation.
		return mRequesting;
	}

	@Override
	public void init(Context context) {
		// A second init releases the previous engine and cancels any pending item request before
		// building a new one.
		if (null != mPlayer) {
			release();
		}
		mContext = context;
		// The engine gets the caller's UI Handler, and every callback below is registered on this
		// object.
		mPlayer = new StreamAudioPlayer(mHandler);
		mPlayer.setProgressListener(this);
		mPlayer.setResetListener(this);
		mPlayer.setErrorListener(this);
		mPlayer.setPrepareListener(this);
		mPlayer.setPlayStartListener(this);
		mPlayer.setEndListener(this);
		mPlayer.setStopListener(this);
	}

	@Override
	public void release() {
		// Clearing the flag before cancelling means isPrepared reports false even if the item's
		// request still answers late.
		mRequesting = false;
		if (mCurrentItem != null) {
			mCurrentItem.cancelRequest();
		}
		if (null != mPlayer) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public int play(PlayableItem item) {
		// item must not be null, since its type is read first. The method returns -2 for an
		// unsupported type, -5 before init, and otherwise 0, whether playback opened directly or
		// is waiting on a URL request.
		if (!isSupported(item.getPlayerType())) {
			// 播放类型不兼容
			DebugLog.error("CacheStreamPlayer", "播放器不兼容");
			return -2;
		}
		if (null == mPlayer) {
			DebugLog.error("CacheStreamPlayer", "你还没有调用create方法，不能使用");
			return -5;
		}
		// Only AbstractUrlPlayItem is accepted; another PlayableItem with a supported type throws
		// ClassCastException here.
		mCurrentItem = (AbstractUrlPlayItem) item;
		// A null result means the address still has to be fetched, which sends control to
		// requestUrl instead of opening directly.
		String url = mCurrentItem.resolveUrl();
		// The cache file is named by getUrl. setOutputFile does nothing for a null name and only
		// logs when the file cannot be opened.
		setOutputFile(mCurrentItem.getUrl());
		onPlayStarted();
		// 处理已经请求到URL的播放情况
		if (null != url) {
			// 显示网络提示
			MyApplication.getInstance().checkNetworkNotice();
			// Seekable items turn on engine buffering; the same rule is applied again after a
			// requested URL arrives.
			mPlayer.setBuffering(mCurrentItem.isSeekable());
			mPlayer.openAt(url, mCurrentItem.getStreamType());
			// Preparing leads to onPrepared, which calls play on the engine, so preparing is
			// enough to start audio.
			mPlayer.prepare();
		} else {
			requestUrl();
		}
		return 0;
	}

	@Override
	public boolean pause() {
		// Both pause and resume return false when there is no engine, that is, before init or
		// after release.
		return mPlayer != null && mPlayer.pause();
	}

	@Override
	public boolean resume() {
		return mPlayer != null && mPlayer.play();
	}

	@Override
	public int stop() {
		// The pending request is cancelled before the engine stops, so a late result cannot reopen
		// the engine through onError.
		mRequesting = false;
		if (mCurrentItem != null) {
			mCurrentItem.cancelRequest();
		}
		if (null != mPlayer) {
			mPlayer.stop();
		}
		return 0;
	}

	@Override
	public void onProgress(int position, int progress) {
		// Forwards the position and progress pair to the base class; onPlayStarted has an empty
		// body.
		super.onProgress(position, progress);
		onPlayStarted();
	}

	private void onPlayStarted() {
	}

	@Override
	public PlayState getState() {
		// Reports UNINIT whenever there is no engine, before init or after release.
		if (mPlayer != null) {
			return mPlayer.getState();
		} else {
			return PlayState.UNINIT;
		}
	}

	@Override
	public void setListener(PlayerListener listener) {
		mListener = listener;
	}

	@Override
	public int getDuration() {
		if (mPlayer != null) {
			// The engine's progress count serves as the duration, and 0 is returned when there is
			// no engine.
			return mPlayer.getProgressCount();
		} else {
			return 0;
		}
	}

	@Override
	public int getPosition() {
		if (mPlayer == null) {
			return 0;
		}
		return mPlayer.getCurrentPosition();
	}

	@Override
	public void onProgress(StreamAudioPlayer player, int progress) {
		// Engine progress is passed on as a buffering update, not as a playback position.
		if (mListener != null) {
			mListener.broadcastBuffering(progress);
		}
	}

	/**
	 * An engine reset reaches listeners as onPlaybackComplete, while an engine stop reaches them as
	 * onPlayStateChangedB.
	 */
	@Override
	public void onReset(StreamAudioPlayer player) {
		if (mListener != null) {
			mListener.onPlaybackComplete();
		}
	}

	@Override
	public void onError(StreamAudioPlayer player, int type, int error) {
		if (mListener != null) {
			// Only the engine's error type is passed on; the error code and message are dropped.
			mListener.onPlayError(type, null);
		}
	}

	@Override
	public void onPrepared(StreamAudioPlayer player) {
		if (mListener != null) {
			mListener.onPlaybackPrepare();
		}
		// The engine starts right after listeners hear onPlaybackPrepare, so listeners see prepare
		// before start.
		player.play();
	}

	@Override
	public void onPlayStart(StreamAudioPlayer player) {
		if (mListener != null) {
			mListener.onPlaybackStart();
		}
	}

	@Override
	public void onDataEnd(StreamAudioPlayer player) {
		if (mListener != null) {
			mListener.onStreamEnd();
		}
	}

	/**
	 * Does nothing when no item is current. Listeners get onUrlRequestStart before the request is
	 * registered.
	 */
	private void requestUrl() {
		if (mCurrentItem == null) {
			return;
		}
		if (mListener != null) {
			mListener.onUrlRequestStart();
		}
		// Stays true until onError brings the request result or stop is called; the start time
		// feeds the elapsed-time log.
		mRequesting = true;
		mRequestStartTime = System.currentTimeMillis();
		// The item reports its outcome through onError(String,int,String) on this object, which
		// serves as both the success and the failure path.
		mCurrentItem.setRequestListener(mContext, this);
	}

	@Override
	public void onError(String url, int type, String error) {
		mRequesting = false;
		if (type == 0) {
			DebugLog.error("somusic", "请求播放接口耗时："
					+ (System.currentTimeMillis() - mRequestStartTime) + "毫秒");
			DebugLog.error("kuyin", "播放地址：" + url);
			mPlayer.open(url);
			mPlayer.setBuffering(mCurrentItem.isSeekable());
			mPlayer.prepare();
			if (mListener != null) {
				mListener.onUrlRequestEnd();
			}
		} else if (mListener != null) {
			mListener.onPlayError(1, error);
		}
	}

	/**
	 * 设置输出文件
	 * 
	 * @param fileName
	 *            指定的文件名
	 */
	private void setOutputFile(String fileName) {
		// FileOutputStream creates or truncates the named file. The stream is given to the engine
		// and is not kept in this class.
		try {
			if (fileName != null && mPlayer != null) {
				FileOutputStream mFileOutputStream = new FileOutputStream(
						fileName);
				mPlayer.setOutputStream(mFileOutputStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop(StreamAudioPlayer player) {
		// An engine stop reaches listeners as onPlayStateChangedB.
		if (mListener != null) {
			mListener.onPlayStateChangedB();
		}
	}

}
