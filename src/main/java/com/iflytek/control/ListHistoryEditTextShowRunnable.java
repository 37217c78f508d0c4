/*
 * Makes the history view visible when run, but only if it exists and the root view is attached to
 * a window, shown by a window token.
 */
package com.iflytek.control;

import android.view.View;

class ListHistoryEditTextShowRunnable implements Runnable {
	final ListHistoryEditText owner;

	ListHistoryEditTextShowRunnable(ListHistoryEditText paramListHistoryEditText) {
		this.owner = paramListHistoryEditText;
	}

	@Override
	public void run() {
		if (owner.historyView == null)
			return;
		View localView = owner.getRootView();
		if (localView == null)
			return;
		if (localView.getWindowToken() != null)
			owner.historyView.setVisibility(View.VISIBLE);
	}
}
