/*
 * Animates a view's bottom margin from its current value to 0 and makes the view visible at once;
 * the view's layout params must be LinearLayout.LayoutParams.
 */
package com.iflytek.control;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class MarginAnimation extends Animation {
	private View view;
    private LinearLayout.LayoutParams params;

    private int startMargin,endMargin;
    private boolean finished=false;

    public MarginAnimation(View view,int duration){
    	 setDuration(duration);
    	 this.view=view;
    	 this.params=(LinearLayout.LayoutParams)this.view.getLayoutParams();
    	 
    	 this.startMargin=this.params.bottomMargin;
    	 this.endMargin=0;
    	 
         this.view.setVisibility(View.VISIBLE);
    	
    }
    
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		
		// A start margin of 0 leaves the margin untouched for the whole animation.
		if(this.startMargin!=0){
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {
				// Example: start -200 at time 0.25 gives -200 + (int)(200 × 0.25) = -150.
				this.params.bottomMargin = this.startMargin
						+ (int)((this.endMargin-this.startMargin) * interpolatedTime);
				this.view.requestLayout();
			} else {
				// 1:1时，即动画的结束点
				if (!finished) {
					this.params.bottomMargin = this.endMargin;
					this.view.requestLayout();
					finished = true;
				}
			}
		}
	}

}
