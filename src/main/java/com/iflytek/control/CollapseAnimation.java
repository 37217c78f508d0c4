/*
 * Slides a view out of sight by moving its LinearLayout bottom margin from 0 to minus its height,
 * then sets it GONE at the end.
 */
package com.iflytek.control;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class CollapseAnimation extends Animation {
	private View target;
	private LinearLayout.LayoutParams layoutParams;
	private int endMargin;
	private int startMargin;
	private boolean hidden = false;
	public CollapseAnimation(View target, int duration) {
		setDuration(duration);
		this.target = target;
		this.layoutParams = (LinearLayout.LayoutParams)target.getLayoutParams();
		this.startMargin = 0;
		this.endMargin = 0 - target.getHeight();
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// With a height of 120 and interpolatedTime 0.5, the margin becomes 0 + (-120 * 0.5) =
			// -60.
			layoutParams.bottomMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
			target.requestLayout();
		} else {
			// The hidden flag makes the final margin and GONE apply only once, even if the end
			// frame is applied again.
			if(!hidden){
				layoutParams.bottomMargin = endMargin;
				target.requestLayout();
				target.setVisibility(View.GONE);
				this.hidden = true;
			}
			
		}
	} 
}
