/*
 * Callback a GIF decoder calls with a success flag and an integer count.
 */
package com.iflytek.control;

public interface DecodeListener 
{
	public void onDecodeComplete(boolean ret,int firstDecodeTime);
}
