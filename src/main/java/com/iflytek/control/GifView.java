package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示 GIF 的视图：解码器解出帧后，由 GifViewHandler 在主线程显示当前帧。
 */
public class GifView extends ImageView implements DecodeListener {
	public interface BitmapProcessor {
		Bitmap process(Bitmap bitmap);
	}

	GifDecoder gifDecoder;
	Bitmap currentImage;
	BitmapProcessor bitmapProcessor;
	private final GifViewHandler handler = new GifViewHandler(this);

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDecodeComplete(boolean ret, int firstDecodeTime) {
		if (ret) {
			handler.sendEmptyMessage(0);
		}
	}

	void showImage(Bitmap bitmap, boolean animate, boolean invalidate) {
		setImageBitmap(bitmap);
		if (invalidate) {
			invalidate();
		}
	}
}
