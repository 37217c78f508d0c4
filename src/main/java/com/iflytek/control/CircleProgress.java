package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 圆形播放进度：一圈底色加上按 进度/总长 画出的弧。进度由 ProgressProvider 周期性提供。
 */
public class CircleProgress extends View {
	public interface ProgressProvider {
		int getCurProgressInMilli();

		int getMaxProgressInMilli();
	}

	ProgressProvider progressProvider;
	int maxProgress = 100;
	private int mainProgress;
	private ProgressTicker ticker;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProvider(ProgressProvider provider) {
		progressProvider = provider;
	}

	/**
	 * Shows percent of the whole at once, then follows the provider until the end or stopProgress.
	 */
	public void startProgress(int percent) {
		stopProgress();
		if (progressProvider != null && progressProvider.getMaxProgressInMilli() > 0) {
			maxProgress = progressProvider.getMaxProgressInMilli();
		}
		int start = (int) ((long) maxProgress * percent / 100);
		setMainProgress(start);
		ticker = new ProgressTicker(this, start);
		ticker.start();
	}

	public void stopProgress() {
		if (ticker != null) {
			ticker.stop();
			ticker = null;
		}
	}

	void setMainProgress(int progress) {
		mainProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFF2E9BE6);
		float sweep = maxProgress > 0 ? 360f * Math.min(mainProgress, maxProgress) / maxProgress : 0;
		canvas.drawArc(oval, -90, sweep, false, paint);
	}

	/**
	 * Sends message 16 to CircleProgressHandler every 200 ms while running.
	 */
	static class ProgressTicker {
		final WeakReference<CircleProgress> circleProgressRef;
		volatile boolean running;
		int progress;
		private final CircleProgressHandler handler = new CircleProgressHandler(this);
		private Timer timer;

		ProgressTicker(CircleProgress view, int progress) {
			circleProgressRef = new WeakReference<CircleProgress>(view);
			this.progress = progress;
		}

		void start() {
			running = true;
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(16);
				}
			}, 0, 200);
		}

		void stop() {
			running = false;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
}
