/*
 * Relays adapter changes to the list view: a change sets dataChanged under the view's lock,
 * invalidation resets the view, and both then redraw and request layout.
 */
package com.iflytek.control;

import android.database.DataSetObserver;

class HorizontalListViewDataObserver extends DataSetObserver {
	final HorizontalListView owner;

	HorizontalListViewDataObserver(HorizontalListView paramHorizontalListView) {
		this.owner = paramHorizontalListView;
	}

	@Override
	public void onChanged() {
		synchronized (this.owner) {
			owner.dataChanged = true;
		}
		owner.invalidate();
		owner.requestLayout();
	}

	@Override
	public void onInvalidated() {
		owner.reset();
		this.owner.invalidate();
		this.owner.requestLayout();
	}
}
