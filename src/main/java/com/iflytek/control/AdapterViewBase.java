package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * AdapterView 的选择与数据同步状态，放在子类（MyAbsSpinner）能直接读写的字段里：
 * 当前选中项、下一个选中项、数据变化后需要按行 id 重新定位的同步信息。
 */
public abstract class AdapterViewBase<T extends Adapter> extends AdapterView<T> {
	int firstPosition = 0;
	int itemCount;
	int oldItemCount;
	boolean dataChanged;
	boolean needSync = false;
	int syncMode;
	int syncPosition;
	long syncRowId = Long.MIN_VALUE;
	int selectedPosition = -1;
	long selectedRowId = Long.MIN_VALUE;
	int nextSelectedPosition = -1;
	long nextSelectedRowId = Long.MIN_VALUE;
	int oldSelectedPosition = -1;
	long oldSelectedRowId = Long.MIN_VALUE;

	public AdapterViewBase(Context context) {
		super(context);
	}

	public AdapterViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 子类在这里摆放子视图 */
	void layoutChildren() {
	}

	@Override
	public int getSelectedItemPosition() {
		return nextSelectedPosition;
	}

	@Override
	public long getSelectedItemId() {
		return nextSelectedRowId;
	}

	void setSelectedPositionInt(int position) {
		selectedPosition = position;
		selectedRowId = getItemIdAtPosition(position);
	}

	void setNextSelectedPositionInt(int position) {
		nextSelectedPosition = position;
		nextSelectedRowId = getItemIdAtPosition(position);
		// A pending sync by position follows the newly chosen row.
		if (needSync && syncMode == 0 && position >= 0) {
			syncPosition = position;
			syncRowId = nextSelectedRowId;
		}
	}

	/** 没有数据时不可获得焦点 */
	void checkFocus() {
		setFocusable(getAdapter() != null && itemCount > 0);
	}

	/** 选中项变化时通知 OnItemSelectedListener */
	void checkSelectionChanged() {
		if (selectedPosition != oldSelectedPosition || selectedRowId != oldSelectedRowId) {
			OnItemSelectedListener l = getOnItemSelectedListener();
			if (l != null) {
				if (selectedPosition >= 0) {
					l.onItemSelected(this, getSelectedView(), selectedPosition, selectedRowId);
				} else {
					l.onNothingSelected(this);
				}
			}
			oldSelectedPosition = selectedPosition;
			oldSelectedRowId = selectedRowId;
		}
	}

	class AdapterDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			dataChanged = true;
			oldItemCount = itemCount;
			itemCount = getAdapter().getCount();
			// Keeps the selected row across the change, found again by its id.
			if (oldItemCount == 0 && itemCount > 0) {
				setSelectedPositionInt(0);
				setNextSelectedPositionInt(0);
			} else if (getSelectedItemPosition() >= 0) {
				needSync = true;
				syncMode = 0;
				syncRowId = nextSelectedRowId;
				syncPosition = nextSelectedPosition;
			}
			checkFocus();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			oldItemCount = itemCount;
			itemCount = 0;
			setSelectedPositionInt(-1);
			setNextSelectedPositionInt(-1);
			needSync = false;
			checkFocus();
			requestLayout();
		}
	}
}
