/*
 * Listener that PlayerService.playUrl gives to its NotifyPlayer. It ignores every event except
 * completion and error, and on both releases the service's URL requester, so the next playUrl
 * builds a fresh one.
 */
package com.iflytek.player;

class PlayerServiceAdapter implements PlayerListener {
	
	final PlayerService service;
	PlayerServiceAdapter(PlayerService service) {
		this.service = service;
	}
	
	@Override
	public void onUrlRequestStart() {
		
	}

	@Override
	public void onUrlRequestEnd() {
		
	}

	@Override
	public void onPlaybackPrepare() {
	}

	@Override
	public void onPlaybackStart() {
	}

	@Override
	public void onPlaybackPaused() {		
	}

	@Override
	public void onPlaybackResume() {
	}

	@Override
	public void onPlaybackComplete() {
		service.releaseUrlRequester();
	}

	@Override
	public void onPlayStateChangedA() {
	}

	@Override
	public void onPlayStateChangedB() {
	}

	
	@Override
	public void broadcastBuffering(int buffervalue) {	
	}

	@Override
	public void onPlayError(int errorCode, String message) {
		service.releaseUrlRequester();
	}

	@Override
	public void onStreamEnd() {		
		
	}
}
