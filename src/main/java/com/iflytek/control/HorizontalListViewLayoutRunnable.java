/*
 * Runnable that asks the list view for a new layout when run.
 */
package com.iflytek.control;

class HorizontalListViewLayoutRunnable implements Runnable {
	final HorizontalListView owner;

	HorizontalListViewLayoutRunnable(HorizontalListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.requestLayout();
	}
}
