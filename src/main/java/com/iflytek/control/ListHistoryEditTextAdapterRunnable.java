/*
 * When run, passes the edit text's adapter item count to setHistoryCount; it does nothing while no
 * adapter is set.
 */
package com.iflytek.control;

import android.widget.ListAdapter;

class ListHistoryEditTextAdapterRunnable implements Runnable {
	final ListHistoryEditText.AdapterObserver holder;

	ListHistoryEditTextAdapterRunnable(ListHistoryEditText.AdapterObserver observer) {
		this.holder = observer;
	}

	@Override
	public void run() {
		ListAdapter localListAdapter = holder.editText.adapter;
		if (localListAdapter == null)
			return;
		int i = localListAdapter.getCount();
		holder.editText.setHistoryCount(i);
	}
}
