package com.iflytek.player.streamplayer;

/**
 * 播放器重置
 * 
 * 
 */
class OwnerRunnable implements Runnable {
	final StreamAudioPlayer owner;

	OwnerRunnable(StreamAudioPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Only forwards to finishReset on the owning player.
		owner.finishReset();
	}
}
