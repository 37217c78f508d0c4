/*
 * Drives a rotating indicator on the inherited b. During a pull it rotates b's image through a
 * matrix around the drawable's center. It can also run an endless spin animation, which d() stops
 * before resetting the matrix. The pivot stays at 0,0 until a(Drawable) receives a non-null
 * drawable, so earlier rotations turn around the top-left corner.
 */
package com.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class i extends g {

	/**
	 * Read from the ptrRotateDrawableWhilePulling attribute with a default of true; it picks which
	 * angle formula a(float) uses.
	 */
	private final boolean o;
	private final Matrix l;
	private float m, n;
	private final Animation k_3;

	public i(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation orientation, TypedArray attrs) {
		super(context, mode, orientation, attrs);

		o = attrs.getBoolean(
				R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling,
				true);

		// The MATRIX scale type is needed so that the matrix set here, in a(float) and in k()
		// controls how the image is drawn.
		b.setScaleType(ImageView.ScaleType.MATRIX);
		l = new Matrix();
		b.setImageMatrix(l);

		// Two full turns, 0 to 720 degrees, every 1200 ms around the view's own center, restarting
		// forever until d() clears it.
		k_3 = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		k_3.setInterpolator(a);
		k_3.setDuration(1200);
		k_3.setRepeatCount(Animation.INFINITE);
		k_3.setRepeatMode(Animation.RESTART);
	}

	@Override
	public void a(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// The pivot is half the intrinsic size, rounded: a 35 by 48 drawable gives m = 18 and
			// n = 24.
			m = Math.round((float) imageDrawable.getIntrinsicWidth() / 2f);
			n = Math.round((float) imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected void a() {
	}

	@Override
	protected void a(float scale) {
		// Either turn along with the pull, or flip by up to 180 degrees during the second half of it
		final float angle;
		if (o) {
			angle = scale * 90f;
		} else {
			// Worked values: scale 0.5 gives 0, 0.75 gives 90, and 1.0 or more gives 180. With o
			// set, 0.5 gives 45 and the angle is not clamped.
			angle = Math.max(0f, Math.min(180f, scale * 360f - 180f));
		}
		l.setRotate(angle, m, n);
		b.setImageMatrix(l);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

	@Override
	protected void c() {
	}

	@Override
	protected void d() {
		b.clearAnimation();
		k();
	}

	@Override
	protected void b() {

		b.startAnimation(k_3);
	}

	private void k() {
		if (null != l) {
			l.reset();
			b.setImageMatrix(l);
		}
	}
}
