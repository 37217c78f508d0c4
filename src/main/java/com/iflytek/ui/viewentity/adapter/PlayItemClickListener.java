/*
 * Forwards a tap on a row's play button to the adapter's play-item listener as onPlayItem, with
 * the bound position and source type; does nothing without a listener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

class PlayItemClickListener implements View.OnClickListener {

	final RingtoneListAdapter adapter;

	final int position;

	PlayItemClickListener(RingtoneListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.playItemListener != null) {
			adapter.playItemListener.onPlayItem(position,adapter.sourceType);
		}
	}

}
