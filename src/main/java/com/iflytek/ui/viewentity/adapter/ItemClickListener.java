/*
 * Forwards a tap on a whole list row to the adapter's play-item listener as onClickItem, with the
 * bound position and source type; does nothing when no listener is set.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final RingtoneListAdapter adapter;

	final int position;

	ItemClickListener(RingtoneListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.playItemListener != null) {
			adapter.playItemListener.onClickItem(position,adapter.sourceType);
		}
	}

}
