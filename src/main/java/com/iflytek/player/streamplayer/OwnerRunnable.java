package com.iflytek.player.streamplayer;

/**
 * 播放器重置
 * 
 * 
 */
class OwnerRunnable implements Runnable {
	final StreamAudioPlayer.PlayThread owner;

	OwnerRunnable(StreamAudioPlayer.PlayThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Only forwards to finishReset on the player held by the owning thread.
		owner.player.finishReset();
	}
}
