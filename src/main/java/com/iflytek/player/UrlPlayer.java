/*
 * Player backend for network music, local music and TTS items given as URLs. When an item cannot
 * resolve its URL at once, the player marks itself as requesting, registers as the item's
 * ErrorListener and plays once the item reports a URL. isPrepared exposes that requesting flag,
 * which PlayerService uses to decide how to suspend playback.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.DebugLog;

public class UrlPlayer extends BasePlayer implements PlayableItem.ErrorListener {
	private MusicPlayer mediaEngine;
	private PlayerListener listener;

	private AbstractUrlPlayItem currentItem = null;
	private boolean requesting;
	private long requestStartTime;

	@Override
	public boolean isSupported(PlayerType type) {
		if (type != null) {
			switch (type) {
			case TypeNetMusic:
			case TypeLocalMusic:
			case TypeTTS:
				return true;
			default:
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean isPrepared() {
		return requesting;
	}

	@Override
	public void init(Context context) {
		if (mediaEngine == null) {
			mediaEngine = new MusicPlayer(context);
			requesting = false;
			if (listener != null) {
				mediaEngine.addListener(listener);
			}
		}
	}

	@Override
	public int play(PlayableItem item) {
		if (!(isSupported(item.getPlayerType()))) {
			DebugLog.error("AudioPlayer", "播放器不兼容");
			// Return codes: -2 for an unsupported type, -5 when init has not created the engine, 0
			// otherwise, including when playback waits on a URL request.
			return -2;
		}
		if (mediaEngine == null) {
			DebugLog.error("AudioPlayer","你还没有调用create方法，不能使用");
			return -5;
		}
		
		currentItem = (AbstractUrlPlayItem) item;
		String url = currentItem.resolveUrl();
		if (url != null) {
			// Direct and requested URLs both pass through WapUrlRewriter before reaching the
			// engine, together with the item's source id.
			String newUrl = WapUrlRewriter.rewriteWapUrl(mediaEngine.getContext(), url);
			mediaEngine.play(newUrl, currentItem.getSourceId()); 
		} else {
			requestUrl();
		}
		return 0;
	}

	@Override
	public void release() {
		if (mediaEngine != null) {
			stop();
			mediaEngine.release();
			mediaEngine = null;
		}
	}

	@Override
	public boolean pause() {
		return mediaEngine != null ? mediaEngine.pause() : false;
	}

	@Override
	public boolean resume() {
		return mediaEngine != null ? mediaEngine.resume() : false;
	}

	@Override
	public int stop() {
		// Also run by release before the engine is dropped, so a pending URL request is cancelled
		// there too.
		requesting = false;
		if (currentItem != null) {
			currentItem.cancelRequest();
		}
		if (mediaEngine != null) {
			mediaEngine.stop();
		}
		return 0;
	}

	@Override
	public PlayState getState() {
		return mediaEngine != null ? mediaEngine.getState() : PlayState.UNINIT;
	}

	@Override
	public void setListener(PlayerListener listener) {
		this.listener = listener;
		if (mediaEngine != null && this.listener != null) {
			mediaEngine.addListener(this.listener);
		}
	}
	
	private void requestUrl() {
		if (currentItem != null) {
			if (listener != null) {
				listener.onUrlRequestStart();
			}
			requesting = true;
			// The start time is only used to log how long the request took in onError.
			requestStartTime = System.currentTimeMillis();
			currentItem.setRequestListener(mediaEngine.getContext(), this);
		}		
	}

	@Override
	public void onError(final String url, final int errorCode, final String message) {
		requesting = false;
		// The request ends either way with requesting cleared; success plays the URL and reports
		// onUrlRequestEnd, while any nonzero code is reported as play error 1 with the item's
		// message.
		if (errorCode == 0) {
			DebugLog.error("somusic", "请求播放接口耗时：" + (System.currentTimeMillis() - requestStartTime) + "毫秒");
			DebugLog.error("ringapp", "播放地址：" + url);
			String newUrl = WapUrlRewriter.rewriteWapUrl(mediaEngine.getContext(), url);
			mediaEngine.play(newUrl, currentItem.getSourceId());
			if (listener != null) {
				listener.onUrlRequestEnd();
			}
		} else {
			if (listener != null) {
				listener.onPlayError(1, message);
			}
		}
	}

	@Override
	public int getDuration() {
		return mediaEngine != null ? mediaEngine.getDuration() : 0;
	}

	@Override
	public int getPosition() {
		return mediaEngine != null ? mediaEngine.getPosition() : 0;
	}
}
