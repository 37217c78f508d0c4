package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.ui.create.soundfile.CheapSoundFile;

/**
 * 整首歌的波形图，铺满视图宽度（两边各留 margin）。位置都用视图中的 x 像素表示：
 * getWaveStart()/getWaveEnd() 是波形的两端，pixelsToSeconds/pixelsToMs/msToPixels/secondsToPixelOffset
 * 换算的是相对 waveStart 的像素偏移；secondsToPixels 返回的是 MP3 帧号（CheapSoundFile.WriteFile 用）。
 */
public class WaveformView extends View {
	public interface WaveformListener {
		void waveformTouchStart(float x);

		void waveformTouchMove(float x);

		void waveformTouchEnd();

		void waveformFling(float x);

		void waveformDraw();
	}

	private WaveformListener listener;
	private CheapSoundFile soundFile;
	private int selectionStart;
	private int selectionEnd;
	private int playback = -1;
	private final int margin;
	private final Paint linePaint = new Paint();
	private final Paint selectedPaint = new Paint();
	private final Paint playbackPaint = new Paint();
	private final GestureDetector gestureDetector;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		margin = (int) (12 * getResources().getDisplayMetrics().density);
		linePaint.setColor(Color.GRAY);
		selectedPaint.setColor(0xFF2E9BE6);
		playbackPaint.setColor(Color.RED);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (listener != null) {
					listener.waveformFling(vx);
				}
				return true;
			}
		});
	}

	public void setListener(WaveformListener listener) {
		this.listener = listener;
	}

	public void setSoundFile(CheapSoundFile soundFile) {
		this.soundFile = soundFile;
		playback = -1;
		selectionStart = getFirstStartPos();
		selectionEnd = getFirstEndPos();
		invalidate();
	}

	public boolean isReady() {
		return soundFile != null;
	}

	public void reset() {
		soundFile = null;
		playback = -1;
		invalidate();
	}

	private int viewWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	public int getWaveStart() {
		return margin;
	}

	public int getWaveEnd() {
		return Math.max(margin + 1, viewWidth() - margin);
	}

	public int getFirstStartPos() {
		return getWaveStart();
	}

	public int getFirstEndPos() {
		return getWaveEnd();
	}

	private double durationSeconds() {
		if (soundFile == null || soundFile.getSampleRate() <= 0) {
			return 0;
		}
		return (double) soundFile.getNumFrames() * soundFile.getSamplesPerFrame() / soundFile.getSampleRate();
	}

	private int waveWidth() {
		return getWaveEnd() - getWaveStart();
	}

	public double pixelsToSeconds(int pixels) {
		return pixels * durationSeconds() / waveWidth();
	}

	/** 秒数换成帧号 */
	public int secondsToPixels(double seconds) {
		if (soundFile == null || soundFile.getSamplesPerFrame() <= 0) {
			return 0;
		}
		return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
	}

	public int secondsToPixelOffset(double seconds) {
		double d = durationSeconds();
		return d > 0 ? (int) (seconds * waveWidth() / d + 0.5) : 0;
	}

	public int msToPixels(int msec) {
		double d = durationSeconds();
		return d > 0 ? (int) (msec * waveWidth() / (d * 1000)) : 0;
	}

	public int pixelsToMs(int pixels) {
		return (int) (pixels * durationSeconds() * 1000 / waveWidth());
	}

	public void setPlayback(int pos) {
		playback = pos;
	}

	public int getPlayback() {
		return playback;
	}

	public void setSelection(int start, int end) {
		selectionStart = start;
		selectionEnd = end;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener == null) {
			return super.onTouchEvent(event);
		}
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			listener.waveformTouchStart(event.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			listener.waveformTouchMove(event.getX());
			break;
		case MotionEvent.ACTION_UP:
			listener.waveformTouchEnd();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (soundFile == null) {
			return;
		}
		int[] gains = soundFile.getFrameGains();
		int frames = soundFile.getNumFrames();
		int center = getHeight() / 2;
		int max = 1;
		for (int i = 0; gains != null && i < frames && i < gains.length; i++) {
			max = Math.max(max, gains[i]);
		}
		for (int x = getWaveStart(); x < getWaveEnd(); x++) {
			int frame = (int) ((long) (x - getWaveStart()) * frames / waveWidth());
			int gain = gains != null && frame < gains.length ? gains[frame] : 0;
			int h = gain * (center - 1) / max;
			Paint p = x >= selectionStart && x < selectionEnd ? selectedPaint : linePaint;
			canvas.drawLine(x, center - h, x, center + h + 1, p);
		}
		if (playback >= 0) {
			canvas.drawLine(playback, 0, playback, getHeight(), playbackPaint);
		}
		if (listener != null) {
			listener.waveformDraw();
		}
	}
}
