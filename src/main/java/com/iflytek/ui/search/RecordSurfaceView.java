/*
 * Draws a translucent ring animation, kept on top of other views, around a central microphone
 * icon; the ring follows the voice volume while recording. setTarget maps a volume level to a
 * target radius. Each startRecord call draws a filled band and an outline at the current radius on
 * the field mCanvas, then moves that radius one step toward the target. clearSurface locks the
 * holder's canvas, clears it to transparent and posts it. drawOutCircleAnination runs an outward
 * loop and then an inward loop on a new thread while mOutSideAnimation stays true.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.iflytek.utility.DimenUtils;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class RecordSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	/** 开始半径 */
	int mStartRadius = 100;

	/** 外圆最大半径 */
	int mMaxmRadiusOut = 400;

	/** 绘制画笔 */
	Paint mOutSideCirclePaint; // 外圆设置

	/** 控件宽度 */
	private int mWidth = 0;
	/** 控件高度 */
	private int mHeight = 0;

	Canvas mCanvas;

	SurfaceHolder holder;

	/**
	 * Read by the animation thread as the loop progress and reset to 0 when that thread ends.
	 */
	float mOutSideCircelStep;

	/**
	 * volatile because setmOutSideAnimation is called from another thread than the animation
	 * thread that polls this flag.
	 */
	volatile boolean mOutSideAnimation;

	private float mCurRecordingRadius;

	private float mMin_radius = 0;

	float mRecordingRadiusStep;

	private float mTargetRadius;

	private Paint mGradientPaint;// 渐变画笔
	private Paint mGradientPaint2;// 渐变画笔

	private int mCenterRecordRadius;// 中心麦克图标半径

	private int mWaveStrokeWidth, mWaveStrokeColor, mWaveStrokeColor2;// 波纹的颜色和宽度
	private Context mContext;
	public RecordSurfaceView(Context context) {
		super(context);

		mContext = context;
		initSurfaceView();
	}

	public RecordSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initSurfaceView();
	}

	private void initSurfaceView() {

		// Initialize paints
		mOutSideCirclePaint = new Paint();
		mOutSideCirclePaint.setAntiAlias(true);
		mOutSideCirclePaint.setColor(Color.parseColor("#e0e0e0"));
		mOutSideCirclePaint.setStrokeWidth(DimenUtils.dpToPx(1,mContext));
		mOutSideCirclePaint.setStyle(Style.STROKE);

		mGradientPaint = new Paint();
		mGradientPaint.setAntiAlias(true);
		mGradientPaint.setStyle(Style.STROKE);

		mGradientPaint2 = new Paint();
		mGradientPaint2.setAntiAlias(true);
		mGradientPaint2.setStyle(Style.STROKE);

		// Add callback to detect views creation
		holder = getHolder();
		holder.addCallback(this);

		// Draw on top with a translucent surface
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		// Sizes are set in dp: a 60dp minimum ring, a 40dp icon and a 140dp maximum ring,
		// converted to pixels for this screen.
		mMin_radius = DimenUtils.dpToPx(60,mContext);
		mCenterRecordRadius = DimenUtils.dpToPx(40,mContext);
		mMaxmRadiusOut = DimenUtils.dpToPx(140,mContext);
		mWaveStrokeWidth = DimenUtils.dpToPx(0.5f,mContext);
		mWaveStrokeColor = Color.parseColor("#e0e0e0");
		mWaveStrokeColor2 = Color.parseColor("#f5f5f5");
		// Fourteen steps span the range from the minimum to the maximum radius. If dpToPx gives
		// 120 and 280 pixels, each step is 160 / 14 ≈ 11.43 pixels. The division is done in floats
		// because mMin_radius is a float.
		mRecordingRadiusStep = (mMaxmRadiusOut - mMin_radius) / 14;

		resetState();
		// At construction getWidth and getHeight are still 0 before layout, so
		// drawOutCircleAnination calls initStatus again to read the real size.
		initStatus();
	}

	/**
	 * Caches the current view size, which gives the circle centre, and resets the recording radius
	 * to the minimum.
	 */
	public void initStatus() {
		mWidth = getWidth();
		mHeight = getHeight();
		mCurRecordingRadius = mMin_radius;
	}

	/**
	 * Scales a size meant for a 1080-pixel-wide screen to the current screen width. On a 720-pixel
	 * screen, 300 becomes 720 * 300 / 1080 = 200, and the integer division truncates.
	 */
	public int getAdaptSize(int size) {
		int trueWidth = getScreenWidth(mContext);

		return trueWidth * size / 1080;
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getWidth();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * 在后台线程中执行外圆动画
	 */
	public void drawOutCircleAnination(final float endSize, final float speed,
			final int startSize) {
		initStatus();

		
		// The do-while runs the outward step at least once. Both loops then repeat about every 10
		// ms until their bound is passed or mOutSideAnimation becomes false, and the step counter
		// is reset to 0 at the end.
		new Thread(new Runnable() {
			@Override
			public void run() {
				do {
					startCircleOut();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (mOutSideCircelStep <= endSize && mOutSideAnimation);// 循环绘制

				while (mOutSideCircelStep >= startSize && mOutSideAnimation) {
					startCircleInner();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				mOutSideCircelStep = 0;
			}
		}).start();

	}

	final void startCircleOut() {

	}

	final void startCircleInner() {

	}

	/**
	 * 录音动画
	 */
	final void startRecord() {

		// A radius of zero or less draws nothing and leaves the radius unchanged.
		if (mCurRecordingRadius <= 0) {
			return;
		}

		mGradientPaint.setStrokeWidth(mWaveStrokeWidth);
		mGradientPaint.setColor(mWaveStrokeColor);

		// The band is drawn at the midpoint of the gap between the icon and the current radius,
		// with a stroke as wide as that gap, so it fills from the icon edge out to the current
		// radius. With an icon of 80 px and a current radius of 120 px, that is a 40 px stroke at
		// radius 100.
		mGradientPaint2.setStrokeWidth(mCurRecordingRadius - mCenterRecordRadius);
		mGradientPaint2.setColor(mWaveStrokeColor2);

		mCanvas.drawCircle(mWidth / 2, mHeight / 2, mCenterRecordRadius
				+ (mCurRecordingRadius - mCenterRecordRadius) / 2,
				mGradientPaint2);
		mCanvas.drawCircle(mWidth / 2, mHeight / 2, mCurRecordingRadius,
				mGradientPaint);

		// Moves a full step toward the target, or snaps to it when it is less than a step away.
		// For example, with current 120, step 11 and target 125: 131 overshoots and 109 falls
		// short, so the radius becomes 125.
		if (mCurRecordingRadius + mRecordingRadiusStep <= mTargetRadius) {
			mCurRecordingRadius += mRecordingRadiusStep;
		} else if (mCurRecordingRadius - mRecordingRadiusStep >= mTargetRadius) {
			mCurRecordingRadius -= mRecordingRadiusStep;
		} else {
			mCurRecordingRadius = mTargetRadius;
		}

	}

	/**
	 * Volume 0 maps to the minimum radius and 20 to the maximum. With radii of 120 and 280 px,
	 * volume 10 gives 120 + 160 * 10 / 20 = 200. Values above 20 give radii beyond the maximum.
	 */
	public void setTarget(int voice) {
		mTargetRadius = mMin_radius + (mMaxmRadiusOut - mMin_radius) * voice
				/ 20;
	}

	/**
	 * 状态复位
	 */
	private void resetState() {
		// 当前录音半径复位为最小半径
		mCurRecordingRadius = mMin_radius;

	}

	public boolean ismOutSideAnimation() {
		return mOutSideAnimation;
	}

	public void setmOutSideAnimation(boolean mOutSideAnimation) {
		this.mOutSideAnimation = mOutSideAnimation;
	}

	/**
	 * lockCanvas returns null while the surface is unavailable, and then nothing is drawn. Any
	 * exception is printed, not thrown.
	 */
	public void clearSurface() {
		try {
			mCanvas = holder.lockCanvas();
			if (mCanvas != null) {
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

				holder.unlockCanvasAndPost(mCanvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
