/*
 * Common contract for player backends: each reports which PlayerType it handles, is initialised
 * with a Context, then plays, pauses, resumes and stops items and reports state, duration and
 * position.
 */
package com.iflytek.player;

import android.content.Context;

public abstract class AbstractPlayer {
	
	abstract public boolean isSupported(PlayerType type);

	abstract public boolean isPrepared();

	abstract public void init(Context context);

	abstract public int play(PlayableItem item);

	abstract public void release();

	abstract public boolean pause();

	abstract public boolean resume();

	abstract public int stop();

	abstract public PlayState getState();

	abstract public void setListener(PlayerListener listener);
	
	abstract public int getDuration();
	
	abstract public int getPosition();
	
	public void onProgress(int duration, int position){
		
	}

}
