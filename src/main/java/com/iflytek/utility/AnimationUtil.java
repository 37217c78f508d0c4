/*
 * Plays the shake animation resource on the given view, loading it from the view's own context on
 * each call.
 */
package com.iflytek.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iflytek.voiceshow22.R;

public class AnimationUtil {
	
	public static final void shake(View view) {
		Animation shake = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake);
		view.startAnimation(shake);
	}
	
}
