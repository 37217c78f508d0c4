package com.iflytek.control;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖开的两层布局：第一个子视图是底层（bottom），第二个是表层（surface）。
 * 沿 dragEdge 拖动表层最多 dragDistance（底层的高或宽），松手后按速度和位置滑到打开或关闭。
 */
public class VerticalSlideLayout extends FrameLayout {
	public enum DragEdge {
		Left, Right, Top, Bottom
	}

	public enum ShowMode {
		PullOut, LayDown
	}

	public interface ViewReleaseListener {
		void onViewReleased(VerticalSlideLayout layout, float xvel, float yvel);
	}

	DragEdge dragEdge = DragEdge.Top;
	ShowMode showMode = ShowMode.PullOut;
	int dragDistance;
	final List<ViewReleaseListener> releaseListeners = new ArrayList<ViewReleaseListener>();
	private final ViewDragHelper dragHelper;
	private boolean open;

	public VerticalSlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, createCallback());
	}

	ViewDragHelper.Callback createCallback() {
		return new VerticalSlideDragCallback(this);
	}

	public View getSurfaceView() {
		return getChildAt(1);
	}

	public View getBottomView() {
		return getChildAt(0);
	}

	public ShowMode getShowMode() {
		return showMode;
	}

	private boolean horizontal() {
		return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() < 2) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		dragDistance = horizontal() ? getBottomView().getMeasuredWidth() : getBottomView().getMeasuredHeight();
		Rect surface = surfaceRect(open);
		getSurfaceView().layout(surface.left, surface.top, surface.right, surface.bottom);
		Rect bottom = showMode == ShowMode.LayDown ? computeBottomLayoutRect(dragEdge) : pullOutRect(surface);
		getBottomView().layout(bottom.left, bottom.top, bottom.right, bottom.bottom);
	}

	private Rect surfaceRect(boolean opened) {
		int left = getPaddingLeft(), top = getPaddingTop();
		if (opened) {
			switch (dragEdge) {
			case Left: left += dragDistance; break;
			case Right: left -= dragDistance; break;
			case Top: top += dragDistance; break;
			case Bottom: top -= dragDistance; break;
			}
		}
		return new Rect(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
	}

	private Rect pullOutRect(Rect surface) {
		View bottom = getBottomView();
		int w = bottom.getMeasuredWidth(), h = bottom.getMeasuredHeight();
		switch (dragEdge) {
		case Left: return new Rect(surface.left - w, surface.top, surface.left, surface.top + h);
		case Right: return new Rect(surface.right, surface.top, surface.right + w, surface.top + h);
		case Top: return new Rect(surface.left, surface.top - h, surface.left + w, surface.top);
		default: return new Rect(surface.left, surface.bottom, surface.left + w, surface.bottom + h);
		}
	}

	/** 底层在 LayDown 模式下的固定位置：贴着拖出的那条边 */
	Rect computeBottomLayoutRect(DragEdge edge) {
		int l = getPaddingLeft(), t = getPaddingTop();
		View bottom = getBottomView();
		int w = bottom.getMeasuredWidth(), h = bottom.getMeasuredHeight();
		if (edge == DragEdge.Right) {
			l = getMeasuredWidth() - w;
		} else if (edge == DragEdge.Bottom) {
			t = getMeasuredHeight() - h;
		}
		return new Rect(l, t, l + w, t + h);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return getChildCount() >= 2 && dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() < 2) {
			return super.onTouchEvent(event);
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	/** 越过一半距离或朝打开方向甩动即打开，否则关闭 */
	private void settle(float xvel, float yvel) {
		View s = getSurfaceView();
		int moved = horizontal() ? Math.abs(s.getLeft() - getPaddingLeft()) : Math.abs(s.getTop() - getPaddingTop());
		float vel;
		switch (dragEdge) {
		case Left: vel = xvel; break;
		case Right: vel = -xvel; break;
		case Top: vel = yvel; break;
		default: vel = -yvel; break;
		}
		open = vel > 0 || (vel == 0 && moved > dragDistance / 2);
		Rect target = surfaceRect(open);
		dragHelper.smoothSlideViewTo(s, target.left, target.top);
		invalidate();
	}

	void processSurfaceRelease(float xvel, float yvel) {
		settle(xvel, yvel);
	}

	void processBottomPullOutRelease(float xvel, float yvel) {
		settle(xvel, yvel);
	}

	void processBottomLayDownRelease(float xvel, float yvel) {
		settle(xvel, yvel);
	}

	/** 拖动中：表层完全收回即为关闭 */
	void dispatchPositionChange(int surfaceLeft, int surfaceTop, int surfaceRight, int surfaceBottom) {
		if (surfaceLeft == getPaddingLeft() && surfaceTop == getPaddingTop()) {
			open = false;
		}
	}

	void dispatchSwipe(int surfaceLeft, int surfaceTop) {
		int moved = horizontal() ? Math.abs(surfaceLeft - getPaddingLeft()) : Math.abs(surfaceTop - getPaddingTop());
		if (dragDistance > 0 && moved >= dragDistance) {
			open = true;
		}
	}
}
