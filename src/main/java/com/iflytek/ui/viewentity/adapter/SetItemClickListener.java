/*
 * Forwards a tap on a row's select view to the adapter's play-item listener as onSetItem, with the
 * bound position and source type; does nothing without a listener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

class SetItemClickListener implements View.OnClickListener {

	final RingtoneListAdapter adapter;

	final int position;

	SetItemClickListener(RingtoneListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.playItemListener != null) {
			adapter.playItemListener.onSetItem(position,adapter.sourceType);
		}
	}

}
