/*
 * Base for adapter views that show a single selected item, built on the adapter, count and
 * selection state inherited from AdapterViewBase. setAdapter moves the data observer to the new
 * adapter and puts the selection on the first item, or on none. resetList clears the children and
 * the selection. onMeasure gets the selected item's view from the RecycleBin, or from the adapter,
 * and sizes itself from that view plus padding. Instance state carries the selected row id and
 * position, and restoring them leaves a pending sync for layout to apply.
 */
package com.iflytek.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

public abstract class MyAbsSpinner extends com.iflytek.control.AdapterViewBase<SpinnerAdapter> {
    SpinnerAdapter adapter;

    /**
     * Measure specs recorded at the end of every onMeasure.
     */
    int lastWidthSpec;
    int lastHeightSpec;

    /**
     * The padding actually used when measuring; onMeasure recomputes each side as the larger of
     * the view's own padding and the matching default below.
     */
    Rect padding;
    
    int defaultPaddingLeft = 0;
    
    int defaultPaddingTop  = 0;
    
    int defaultPaddingRight = 0;
    
    int defaultPaddingBottom = 0;

    View emptyView;

    /**
     * While true, requestLayout does nothing; onMeasure sets it only around giving a child default
     * layout params.
     */
    boolean blockLayoutRequests;
    
    private DataSetObserver dataSetObserver;

	/**
	 * The Parcel constructor reads selectedId and then position, in the same order that
	 * writeToParcel writes them, and CREATOR rebuilds the state from a Parcel through that
	 * constructor.
	 */
	static class SavedState extends BaseSavedState {
		long selectedId;
		int position;
		
		SavedState(Parcelable superState) {
			super(superState);
		}
		
		private SavedState(Parcel in) {
			super(in);
			selectedId = in.readLong();
			position = in.readInt();
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeLong(selectedId);
			out.writeInt(position);
		}
		
		@Override
		public String toString() {
			return "AbsSpinner.SavedState{"
			+ Integer.toHexString(System.identityHashCode(this))
			+ " selectedId=" + selectedId
			+ " position=" + position + "}";
		}

		public static final Parcelable.Creator<SavedState> CREATOR
		= new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}
			
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
	
	public MyAbsSpinner(Context context) {
		super(context);
		initSpinner();
        padding = new Rect();
	}
	
	public MyAbsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSpinner();
        padding = new Rect();
        
		TypedArray a = context.obtainStyledAttributes(
				attrs, com.iflytek.voiceshow.R.styleable.MyAbsSpinner, defStyle, 0);

		// Index 0 of the MyAbsSpinner styleable is read as a text array; when it is present, an
		// ArrayAdapter using the platform's spinner item and drop-down layouts becomes the
		// adapter.
		CharSequence[] entries = a.getTextArray(0);
		if (entries != null) {
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					context, android.R.layout.simple_spinner_item, entries);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			setAdapter(adapter);
		}

		a.recycle();
	}
	
	public MyAbsSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	private void initSpinner() {
		setFocusable(true);
		setWillNotDraw(false);
	}
	
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// The old adapter loses its observer and the list is cleared before the new adapter is
		// stored, so no child views or selection carry over from it.
		if (null != this.adapter) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
			resetList();
		}
		this.adapter = adapter;

		oldSelectedPosition = -1;
		oldSelectedRowId = Long.MIN_VALUE;

		if (adapter != null) {
			oldItemCount = itemCount;
			itemCount = adapter.getCount();
			checkFocus();
			dataSetObserver = new AdapterDataObserver();
			adapter.registerDataSetObserver(dataSetObserver);

			// The selection starts at item 0 when there are items and at -1 otherwise; with zero
			// items, checkSelectionChanged runs right here.
			int position = itemCount > 0 ? 0 : -1;

			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);

			if (itemCount == 0) {
				// Nothing selected
				checkSelectionChanged();
			}

		} else {
			checkFocus();
			resetList();
			// Nothing selected
			checkSelectionChanged();
		}
		
		requestLayout();
	}
	
	/**
	 * Clears the data-change and sync flags and removes the children without a layout pass. It
	 * then sets the old and current selection to none (position -1, row id Long.MIN_VALUE) and
	 * redraws.
	 */
	void resetList() {
		dataChanged = false;
		needSync = false;
		removeAllViewsInLayout();
		oldSelectedPosition = -1;
		oldSelectedRowId = Long.MIN_VALUE;
		setSelectedPositionInt(-1);
		setNextSelectedPositionInt(-1);
		invalidate();
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		int preferredHeight = 0;
		int preferredWidth = 0;
		boolean needsMeasuring = true;
		
		// For example, a view padding of 4 with a default of 6 gives 6, and a view padding of 9
		// gives 9.
		padding.left = getPaddingLeft()>defaultPaddingLeft? getPaddingLeft():defaultPaddingLeft;
		padding.top  = getPaddingTop()>defaultPaddingTop? getPaddingTop():defaultPaddingTop;
		padding.right = getPaddingRight()>defaultPaddingRight? getPaddingRight():defaultPaddingRight;
		padding.bottom = getPaddingBottom()>defaultPaddingBottom? getPaddingBottom():defaultPaddingBottom;

		// Handle pending data changes before measuring
		if (dataChanged) {
			// Pending data changes are laid out first, so the selected position read next matches
			// the current data.
			layoutChildren();
		}

		int selectedPosition = getSelectedItemPosition();
		if (selectedPosition >= 0 && adapter != null) {
			// Try looking in the recycler. (Maybe we were measured once already)
			View view = recycler.get(selectedPosition);
			if (view == null) {
				// Make a new one
				view = adapter.getView(selectedPosition, null, this);

			}
			if (view != null) {
				// Put in recycler for re-measuring and/or layout
				recycler.put(selectedPosition, view);
			}

			if (view != null) {
				if (view.getLayoutParams() == null) {
					// setLayoutParams asks for a new layout; blocking layout requests stops that
					// request here while measuring is in progress.
					blockLayoutRequests = true;
					view.setLayoutParams(generateDefaultLayoutParams());
					blockLayoutRequests = false;
				}
				measureChild(view, widthMeasureSpec, heightMeasureSpec);

				// For example, a child measured 40 px high with top and bottom padding of 5 gives
				// a preferred height of 50.
				preferredHeight = measureHeight(view) + padding.top
				+ padding.bottom;
				preferredWidth = measureWidth(view) + padding.left
				+ padding.right;

				needsMeasuring = false;
			}
		}

		// With no selected view, the height is the padding alone. The width gets the padding only
		// under UNSPECIFIED; in the other modes it stays 0 until the minimum width and resolveSize
		// apply.
		if (needsMeasuring) {
			// No views -- just use padding
			preferredHeight = padding.top + padding.bottom;
			if (widthMode == MeasureSpec.UNSPECIFIED) {
				preferredWidth = padding.left + padding.right;
			}
		}

		// Check against our minimum height and width
		preferredHeight = Math.max(preferredHeight, getSuggestedMinimumHeight());
		preferredWidth = Math.max(preferredWidth, getSuggestedMinimumWidth());

		// resolveSize keeps the preferred size under UNSPECIFIED, caps it under AT_MOST and
		// replaces it with the spec size under EXACTLY.
		int heightSize = resolveSize(preferredHeight, heightMeasureSpec);
		int widthSize = resolveSize(preferredWidth, widthMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);
		lastHeightSpec = heightMeasureSpec;
		lastWidthSpec = widthMeasureSpec;
	}
	
	/**
	 * Hooks that onMeasure uses for the child's size; a subclass can override them to change the
	 * preferred size.
	 */
	int measureHeight(View child) {
		return child.getMeasuredHeight();
	}

	int measureWidth(View child) {
		return child.getMeasuredWidth();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

    @Override
    void layoutChildren() {
    	super.layoutChildren();	
    }

	/**
	 * Jump directly to a specific item in the adapter data.
	 */
	@Override
	public void setSelection(int position) {
		// Only records the next selected position and asks for layout and a redraw; this method
		// does not change the current selected position.
		setNextSelectedPositionInt(position);
		requestLayout();
		invalidate();
	}

	/**
	 * Returns the view corresponding to the currently selected item, or null if
	 * there is no selection.
	 * 
	 * @return The view corresponding to the currently selected item, or null if
	 *         nothing is selected
	 */
	@Override
	public View getSelectedView() {
		if (itemCount > 0 && selectedPosition >= 0) {
			// Children are indexed from firstPosition, so the selected item's child sits at
			// selectedPosition minus firstPosition.
			return getChildAt(selectedPosition - firstPosition);
		} else {
			return null;
		}
	}

	/**
	 * Override to prevent spamming ourselves with layout requests as we place
	 * views
	 * 
	 * @see android.view.View#requestLayout()
	 */
	@Override
	public void requestLayout() {
		if (!blockLayoutRequests) {
			super.requestLayout();
		}
	}
	
	@Override
	public SpinnerAdapter getAdapter() {
		return adapter;
	}
	
	@Override
	public int getCount() {
		return itemCount;
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.selectedId = getSelectedItemId();
		// The position is saved only alongside a non-negative row id; otherwise it is saved as -1.
		if (ss.selectedId >= 0) {
			ss.position = getSelectedItemPosition();
		} else {
			ss.position = -1;
		}
		return ss;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Restoring does not select anything directly. It marks the data as changed and records a
		// sync to the saved id and position with syncMode 0, then requests a layout.
		if (ss.selectedId >= 0) {
			dataChanged = true;
			needSync = true;
			syncRowId = ss.selectedId;
			syncPosition = ss.position;
			syncMode = 0;
			requestLayout();
		}
	}

	RecycleBin recycler = new RecycleBin();

	/**
	 * Keeps at most one view for each adapter position: put replaces any view already stored
	 * there, and get hands out each stored view only once.
	 */
	class RecycleBin {
		private SparseArray<View> views;
		
		public RecycleBin() {
			views = new SparseArray<View>();
		}
		
		public void put(int position, View v) {
			views.put(position, v);
		}
		
		View get(int position) {
			View result = views.get(position);
			if (null != result) {
				views.delete(position);
			}
			return result;
		}
	}
	
}
