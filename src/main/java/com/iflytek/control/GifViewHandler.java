/*
 * Shows the view's current GIF image on each message, first fetching the decoder's first frame if
 * none is set. When a bitmap processor returns a new bitmap, the old one is recycled and replaced
 * before showImage.
 */
package com.iflytek.control;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class GifViewHandler extends Handler {
	final GifView view;

	GifViewHandler(GifView paramGifView) {
		this.view = paramGifView;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		if (view.gifDecoder == null) {
			return;
		}
		if (view.currentImage == null) {
			view.currentImage = view.gifDecoder.getFirstFrame();
		}
		if (view.currentImage == null) {
			return;
		}
		Bitmap bitmap;
		if (view.bitmapProcessor != null && (bitmap = view.bitmapProcessor.process(view.currentImage)) != null) {
			view.currentImage.recycle();
			System.gc();
			view.currentImage = bitmap;
		}
		if (view.currentImage == null) {
			return;
		}

		view.showImage(view.currentImage, false, true);
	}
}
