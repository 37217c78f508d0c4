/*
 * Player backend for asset items only. It lazily creates one MusicPlayer in init, forwards
 * playback controls and queries to it, and answers UNINIT, false or 0 while no engine exists.
 */
package com.iflytek.player;

import android.content.Context;

import java.io.FileDescriptor;

public class AssetsPlayer extends BasePlayer {
	private MusicPlayer mediaEngine;
	private PlayerListener listener;

	private AssetsPlayItem currentAsset;
	@Override
	public boolean isSupported(PlayerType type) {
		return type == PlayerType.TypeAssets;
	}

	@Override
	public boolean isPrepared() {
		// Always false: this backend has no URL request phase.
		return false;
	}

	@Override
	public void init(Context context) {
		// Repeated init calls keep the existing engine. A listener stored earlier by setListener
		// is attached here, so setListener and init may come in either order.
		if (mediaEngine == null) {
			mediaEngine = new MusicPlayer(context);
			if (listener != null) {
				mediaEngine.addListener(listener);
			}
		}
	}

	@Override
	public int play(PlayableItem item) {
		if (!(isSupported(item.getPlayerType()))) {
			// -1 signals an unsupported item; a supported one is played by its offset and length
			// within the asset file, and init must already have created the engine.
			return -1;
		}	
		
		currentAsset = (AssetsPlayItem) item;
		FileDescriptor fd =  currentAsset.getFileDescriptor();
		long startOffset = currentAsset.getStartOffset();
		long length = currentAsset.getLength();
		mediaEngine.play(fd,startOffset,length);
		return 0;
	}

	@Override
	public void release() {
		if (mediaEngine != null) {
			mediaEngine.stop();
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

	@Override
	public int getDuration() {
		return mediaEngine != null ? mediaEngine.getDuration() : 0;
	}

	@Override
	public int getPosition() {
		return mediaEngine != null ? mediaEngine.getPosition() : 0;
	}
}
