/*
 * Shows a drawable in an image view through a 300 ms transition from a transparent color.
 * Cross-fade is enabled, so the transparent layer fades out while the new drawable fades in.
 */
package com.iflytek.animation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

public class ImageCrossFader {

	public static final void crossFadeImage(ImageView targetImageView, Drawable transDrawable)
	{
		TransitionDrawable trans = new TransitionDrawable(
				new Drawable[] { new ColorDrawable(
						Color.TRANSPARENT), transDrawable });
		trans.setCrossFadeEnabled(true);
		targetImageView.setImageDrawable(trans);
		trans.startTransition(300);
	}

}
