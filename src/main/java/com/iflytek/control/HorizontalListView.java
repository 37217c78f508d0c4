package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表：只创建看得见的子视图，拖动和快速滑动改变 nextX，再由 onLayout 摆放。
 * leftViewIndex 是第一个可见项左边那一项的位置，第 i 个子视图的位置是 leftViewIndex + 1 + i。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	boolean dataChanged = false;
	int nextX;
	int leftViewIndex = -1;
	OnItemClickListener onItemClickListener;
	OnItemSelectedListener onItemSelectedListener;
	OnItemLongClickListener onItemLongClickListener;

	private int rightViewIndex = 0;
	private int currentX;
	private int maxX = Integer.MAX_VALUE;
	private int displayOffset = 0;
	private Scroller scroller;
	private GestureDetector gesture;
	private final Queue<View> removedViews = new LinkedList<View>();
	private final HorizontalListViewDataObserver dataObserver = new HorizontalListViewDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		gesture = new GestureDetector(context, new HorizontalListViewGestureListener(this));
	}

	private synchronized void initView() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	@Override
	public void setSelection(int position) {
	}

	synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			int oldCurrentX = currentX;
			initView();
			removeAllViewsInLayout();
			nextX = oldCurrentX;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		int dx = currentX - nextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = nextX;
		if (!scroller.isFinished()) {
			post(new HorizontalListViewLayoutRunnable(this));
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		while (edge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			child = adapter.getView(rightViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				maxX = currentX + edge - getWidth();
			}
			if (maxX < 0) {
				maxX = 0;
			}
			rightViewIndex++;
		}
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		while (edge + dx > 0 && leftViewIndex >= 0) {
			child = adapter.getView(leftViewIndex, removedViews.poll(), this);
			addAndMeasureChild(child, 0);
			edge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			removedViews.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViews.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width + child.getPaddingRight();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gesture.onTouchEvent(ev);
		return handled;
	}

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	boolean onDown(MotionEvent e) {
		scroller.forceFinished(true);
		return true;
	}
}
