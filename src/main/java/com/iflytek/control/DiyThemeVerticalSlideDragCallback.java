/*
 * Bounds and links the drags ViewDragHelper applies to the surface and bottom children of a
 * DiyThemeVerticalSlideLayout. The clamp methods limit each requested position by the layout's
 * dragEdge, showMode and dragDistance. onViewPositionChanged moves the other child along and
 * reports the surface bounds. onViewReleased informs the release listeners, then hands the
 * velocities to the layout's matching release routine.
 */
package com.iflytek.control;

import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.iflytek.control.VerticalSlideLayout.DragEdge;
import com.iflytek.control.VerticalSlideLayout.ShowMode;

class DiyThemeVerticalSlideDragCallback extends ViewDragHelper.Callback {
	final DiyThemeVerticalSlideLayout layout;

	DiyThemeVerticalSlideDragCallback(DiyThemeVerticalSlideLayout layout) {
		this.layout = layout;
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		// Surface: pinned to the left padding for Top and Bottom, else held within dragDistance of
		// it on the open side. Example, paddingLeft 0, dragDistance 200, Left: 250 becomes 200 and
		// -30 becomes 0.
		if (child == layout.getSurfaceView()) {
			switch (layout.dragEdge) {
			case Top:
			case Bottom:
				left = layout.getPaddingLeft();
				break;
			case Left:
				if (left < layout.getPaddingLeft())
					left = layout.getPaddingLeft();
				else if (left > layout.getPaddingLeft() + layout.dragDistance)
					left = layout.getPaddingLeft() + layout.dragDistance;
				break;
			case Right:
				if (left > layout.getPaddingLeft())
					left = layout.getPaddingLeft();
				else if (left < layout.getPaddingLeft() - layout.dragDistance)
					left = layout.getPaddingLeft() - layout.dragDistance;
				break;
			}

		} else if (child == layout.getBottomView()) {
			switch (layout.dragEdge) {
			case Top:
			case Bottom:
				left = layout.getPaddingLeft();
				break;
			case Left:
				if (layout.showMode == ShowMode.PullOut) {
					if (left > layout.getPaddingLeft())
						left = layout.getPaddingLeft();
				}
				break;
			case Right:
				if (layout.showMode == ShowMode.PullOut) {
					// With width 720 and dragDistance 200, left stays at 520 or more.
					if (left < layout.getMeasuredWidth() - layout.dragDistance)
						left = layout.getMeasuredWidth() - layout.dragDistance;
				}
				break;
			}
		}
		return left;
	}

	@Override
	public int clampViewPositionVertical(View child, int top, int dy) {
		// Top keeps the surface in [paddingTop, paddingTop + dragDistance], Bottom in [paddingTop
		// - dragDistance, paddingTop]; side edges pin it.
		if (child == layout.getSurfaceView()) {
			switch (layout.dragEdge) {
			case Top:
				if (top < layout.getPaddingTop())
					top = layout.getPaddingTop();
				else if (top > layout.getPaddingTop() + layout.dragDistance)
					top = layout.getPaddingTop() + layout.dragDistance;
				break;
			case Bottom:
				if (top < layout.getPaddingTop() - layout.dragDistance)
					top = layout.getPaddingTop() - layout.dragDistance;
				else if (top > layout.getPaddingTop())
					top = layout.getPaddingTop();
				break;
			case Left:
			case Right:
				top = layout.getPaddingTop();
				break;
			}
		} else {
			switch (layout.dragEdge) {
			case Top:
				if (layout.showMode == ShowMode.PullOut) {
					if (top > layout.getPaddingTop())
						top = layout.getPaddingTop();
				} else {
					// Outside PullOut the test uses the surface's top moved by dy, not the
					// requested top; inside the band, top passes through unchanged.
					if (layout.getSurfaceView().getTop() + dy < layout
							.getPaddingTop())
						top = layout.getPaddingTop();
					else if (layout.getSurfaceView().getTop() + dy > layout
							.getPaddingTop() + layout.dragDistance)
						top = layout.getPaddingTop() + layout.dragDistance;
				}
				break;
			case Bottom:
				if (layout.showMode == ShowMode.PullOut) {
					// With height 800 and dragDistance 200, top stays at 600 or more.
					if (top < layout.getMeasuredHeight() - layout.dragDistance)
						top = layout.getMeasuredHeight() - layout.dragDistance;
				} else {
					if (layout.getSurfaceView().getTop() + dy >= layout
							.getPaddingTop())
						top = layout.getPaddingTop();
					else if (layout.getSurfaceView().getTop() + dy <= layout
							.getPaddingTop() - layout.dragDistance)
						top = layout.getPaddingTop() - layout.dragDistance;
				}
				break;
			case Left:
			case Right:
				top = layout.getPaddingTop();
				break;
			}
		}
		return top;
	}

	/**
	 * Touches on any child but these two start no drag.
	 */
	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		return child == layout.getSurfaceView()
				|| child == layout.getBottomView();
	}

	/**
	 * A positive range lets ViewDragHelper treat motion on that axis as a drag.
	 */
	@Override
	public int getViewHorizontalDragRange(View child) {
		return layout.dragDistance;
	}

	@Override
	public int getViewVerticalDragRange(View child) {
		return layout.dragDistance;
	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		super.onViewReleased(releasedChild, xvel, yvel);
		// Listeners hear every release, from either child, before the layout settles it.
		for (DiyThemeVerticalSlideLayout.ViewReleaseListener listener : layout.releaseListeners) {
			listener.onViewReleased(layout, xvel, yvel);
		}
		if (releasedChild == layout.getSurfaceView())
			layout.processSurfaceRelease(xvel, yvel);
		else if (releasedChild == layout.getBottomView()) {
			// In any other show mode a bottom-view release is not passed on.
			if (layout.getShowMode() == ShowMode.PullOut) {
				layout.processBottomPullOutRelease(xvel, yvel);
			} else if (layout.getShowMode() == ShowMode.LayDown) {
				layout.processBottomLayDownRelease(xvel, yvel);
			}
		}
		layout.invalidate();
	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top,
			int dx, int dy) {
		// Read before anything moves here: after a surface drag these are already its new bounds,
		// after a bottom-view drag they are its bounds before the shift below.
		int evLeft = layout.getSurfaceView().getLeft(), evRight = layout
				.getSurfaceView().getRight(), evTop = layout.getSurfaceView()
				.getTop(), evBottom = layout.getSurfaceView().getBottom();
		if (changedView == layout.getSurfaceView()) {
			// In PullOut the bottom view follows the surface by the same delta on the drag axis;
			// otherwise it stays still.
			if (layout.showMode == ShowMode.PullOut) {
				if (layout.dragEdge == DragEdge.Left || layout.dragEdge == DragEdge.Right) {
					layout.getBottomView().offsetLeftAndRight(dx);
				} else layout.getBottomView().offsetTopAndBottom(dy);
			}
		} else if (changedView == layout.getBottomView()) {
			if (layout.showMode == ShowMode.PullOut) {
				layout.getSurfaceView().offsetLeftAndRight(dx);
				layout.getSurfaceView().offsetTopAndBottom(dy);
			} else {
				// Otherwise the bottom view is laid back at its computed rect, so only the surface
				// travels.
				Rect rect = layout.computeBottomLayoutRect(layout.dragEdge);
				layout.getBottomView().layout(rect.left, rect.top, rect.right,
						rect.bottom);

				// move the surface along with the dragged bottom view, but not past the padding edge
				int surfaceLeft = layout.getSurfaceView().getLeft() + dx;
				int surfaceTop = layout.getSurfaceView().getTop() + dy;
				// Each edge caps one side only. Example, Left, paddingLeft 0: left 10 with dx -30
				// gives -20, which is reset to 0.
				if (layout.dragEdge == DragEdge.Left && surfaceLeft < layout.getPaddingLeft())
					surfaceLeft = layout.getPaddingLeft();
				else if (layout.dragEdge == DragEdge.Right && surfaceLeft > layout.getPaddingLeft())
					surfaceLeft = layout.getPaddingLeft();
				else if (layout.dragEdge == DragEdge.Top && surfaceTop < layout.getPaddingTop())
					surfaceTop = layout.getPaddingTop();
				else if (layout.dragEdge == DragEdge.Bottom && surfaceTop > layout.getPaddingTop())
					surfaceTop = layout.getPaddingTop();
				layout.getSurfaceView().layout(surfaceLeft, surfaceTop,
						layout.getMeasuredWidth() + surfaceLeft,
						layout.getMeasuredHeight() + surfaceTop);
			}
		}
		// Position and swipe listeners get the bounds read at entry.
		layout.dispatchPositionChange(evLeft, evTop, evRight, evBottom);
		layout.dispatchSwipe(evLeft, evTop);
		layout.invalidate();
	}
}
