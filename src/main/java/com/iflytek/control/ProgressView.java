/*
 * An ImageView that plays the progress_anim animation from the pull-to-refresh library, with a set
 * duration and a SteppedInterpolator built from a frame count. The two XML constructors read the
 * count and duration from the ProgressView attributes, with defaults of 16 frames and 500 ms. The
 * one-argument constructor sets no animation until setFrameAnimation is called. setVisibility
 * starts the animation when the view is shown and clears it otherwise.
 */
package com.iflytek.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class ProgressView extends ImageView {
	
	private Animation animation;

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAnimation(attrs);
	}
	
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAnimation(attrs);
	}
	
	
	public ProgressView(Context context) {
		
		super(context);
		
	}
	
	private void setAnimation(AttributeSet attrs){
		TypedArray a = getContext().obtainStyledAttributes(attrs,
               com.handmark.pulltorefresh.library.R.styleable.ProgressView);
	        // When the attributes are absent, the animation runs 16 steps over 500 ms.
	        int frameCount = a.getInt(com.handmark.pulltorefresh.library.R.styleable.ProgressView_frameCount, 16);   
	        int duration = a.getInt(com.handmark.pulltorefresh.library.R.styleable.ProgressView_duration, 500);  
	        a.recycle();
	        setFrameAnimation(frameCount, duration);
	}
	
	public void setFrameAnimation(int frameCount, int duration) {
		Animation animation = AnimationUtils.loadAnimation(getContext(), com.handmark.pulltorefresh.library.R.anim.progress_anim);
		animation.setDuration(duration);
		animation.setInterpolator(new SteppedInterpolator(this, frameCount));
		this.animation = animation;
		
		// Starts the animation at once only if the view is already visible; otherwise the next
		// setVisibility(VISIBLE) starts it.
		if (getVisibility() == View.VISIBLE) {
			this.startAnimation(this.animation);
		}
	}
	 

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Every call with VISIBLE restarts the animation, if one is set; any other value stops it.
		if (visibility == View.VISIBLE && this.animation != null) {
			this.startAnimation(this.animation);
		} else {
			this.clearAnimation();
		}
		
	}
	
	
}
