/*
 * MediaPlayer and SurfaceHolder callback sink that records a VideoPlayState for the last event and
 * forwards seek, buffering, prepared, completion and error events to an optional
 * VideoPlayerListener. Surface callbacks do nothing.
 */
package com.iflytek.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.iflytek.utility.DebugLog;

public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, 
MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
	private MediaPlayer mediaPlayer;
	private VideoPlayerListener listener;
	/**
	 * Only onPrepared, onError and onCompletion assign it; before any callback it is null.
	 */
	private VideoPlayState state;
	
	@Override
	public void onSeekComplete(MediaPlayer mp){
		if(listener!=null){
			listener.onSeek(mp);
		}
		
	}
	
	@Override
	public void onPrepared(MediaPlayer player){
		state=VideoPlayState.PREPARED;
		if(listener!=null){
			listener.onVideoPrepared(player);
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
			// Resetting returns the MediaPlayer to its idle state; the listener's boolean result
			// is ignored.
			if (mp != null) {
				mp.reset();
				state = VideoPlayState.ERROR;
			}
			if (listener != null)
				listener.onVideoError(mp,what, extra);
			DebugLog.error("", "视频播放出错了");
			// Returning false tells MediaPlayer the error was not handled, so it then calls
			// onCompletion, which sees ERROR and moves to IDLE without reporting completion.
			return false;
		}
	
	
	@Override
	public void onCompletion(MediaPlayer mp){
		// Separates that post-error completion from a real end of playback, which alone reaches
		// the listener.
		if(state==VideoPlayState.ERROR){
			state=VideoPlayState.IDLE;
		}else{
			state=VideoPlayState.COMPLETED;
			if(listener!=null){
				listener.onVideoCompleted(mp);
			}
		}
		
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp,int percent){
		if(listener!=null){
			listener.onBuffering(mp,percent);
		}
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	
	}
	
	public interface VideoPlayerListener{
			 //seek完成
			 public void onSeek(MediaPlayer mp);
			 //缓冲进度 
			public void onBuffering(MediaPlayer mp,int percentage);
			 //可以播放
			 public void onVideoPrepared(MediaPlayer player);
			 //播放完成
			 public void onVideoCompleted(MediaPlayer player);
			 //播放出错
			 public boolean onVideoError(MediaPlayer mp,int what, int extra);
		
		
	}
	
	public enum VideoPlayState {
		IDLE,
		INIT,
		PREPARING,
		PREPARED,
		PLAYING,
		PAUSED,
		STOP,
		COMPLETED,
		ERROR,
		END,
	}
}
