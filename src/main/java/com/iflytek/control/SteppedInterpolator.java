/*
 * Rounds animation progress down to a number of equal levels set by steps. With steps 4, t = 0.6
 * gives floor(2.4) / 4 = 0.5, and t = 1 gives 1.
 */
package com.iflytek.control;

import android.view.animation.Interpolator;

class SteppedInterpolator implements Interpolator
{
    final ProgressView view;
    final int          steps;

    SteppedInterpolator( ProgressView view, int steps )
    {
        this.view = view;
        this.steps = steps;
    }

    @Override
    public float getInterpolation( float t )
    {

        return (float) Math.floor( (double) ( t * (float) steps ) ) / (float) steps;
    }
}
