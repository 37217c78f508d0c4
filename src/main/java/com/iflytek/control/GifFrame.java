/*
 * Node of a singly linked frame list: bitmap, delay in milliseconds, next.
 */
package com.iflytek.control;

import android.graphics.Bitmap;

public class GifFrame{	
	public Bitmap bitmap;
	public int delay;
	public GifFrame next = null;

	public GifFrame(Bitmap im, int del) {
		bitmap = im;
		delay = del;
	}

}
