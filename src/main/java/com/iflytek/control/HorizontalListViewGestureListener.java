/*
 * Turns gestures on the horizontal list into view actions: down and fling go to the view, scroll
 * moves nextX, and taps or long presses find the touched child and report its adapter position.
 */
package com.iflytek.control;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView owner;

	HorizontalListViewGestureListener(HorizontalListView paramHorizontalListView) {
		this.owner = paramHorizontalListView;
	}

	@Override
	public boolean onDown(MotionEvent paramMotionEvent) {
		return owner.onDown(paramMotionEvent);
	}

	@Override
	public boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		return owner.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
	}

	@Override
	public boolean onScroll(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		synchronized (this.owner) {
			// distanceX is added under the owner's lock, and the requested layout reads the new
			// offset; a finger moving left gives a positive distance and a larger nextX.
			this.owner.nextX += (int) paramFloat1;
		}
		this.owner.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent paramMotionEvent) {
		// Stops at the first hit child and returns true whether or not any child was hit. The
		// position is leftViewIndex + 1 + i, e.g. child 2 with leftViewIndex 4 gives 7.
		for (int i = 0;; i++) {
			int j = this.owner.getChildCount();
			if (i < j) {
				View localView = this.owner.getChildAt(i);
				if (!hitTest(paramMotionEvent, localView))
					continue;
				if (owner.onItemClickListener != null)
					owner.onItemClickListener.onItemClick(this.owner, localView, 1 + (i + this.owner.leftViewIndex),
							this.owner.adapter.getItemId(1 + (i + this.owner.leftViewIndex)));
				if (owner.onItemSelectedListener != null)
					owner.onItemSelectedListener.onItemSelected(this.owner, localView, 1 + (i + this.owner.leftViewIndex),
							this.owner.adapter.getItemId(1 + (i + this.owner.leftViewIndex)));
			}
			return true;
		}
	}

	@Override
	public void onLongPress(MotionEvent paramMotionEvent) {
		int i = this.owner.getChildCount();
		for (int j = 0;; j++) {
			if (j >= i)
				return;
			View localView = this.owner.getChildAt(j);
			if (!hitTest(paramMotionEvent, localView))
				continue;
			// Without a long-click listener the search ends; only the first hit child is reported.
			if (owner.onItemLongClickListener == null)
				break;
			owner.onItemLongClickListener.onItemLongClick(this.owner, localView, 1 + (j + this.owner.leftViewIndex), this.owner.adapter.getItemId(j + (1 + this.owner.leftViewIndex)));
			return;
		}
	}

	/**
	 * Compares raw screen coordinates with the child's on-screen bounds, so parent offsets are
	 * already included; Rect.contains excludes the right and bottom edges.
	 */
	private boolean hitTest(MotionEvent event, View child) {
		Rect rect = new Rect();
		int[] arrayOfInt = new int[2];
		child.getLocationOnScreen(arrayOfInt);

		int i = arrayOfInt[0];
		int j = i + child.getWidth();
		int k = arrayOfInt[1];
		int l = k + child.getHeight();

		rect.set(i, k, j, l);

		return rect.contains((int) event.getRawX(), (int) event.getRawY());
	}
}
