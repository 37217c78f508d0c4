/*
 * Forwards a tap on a row's download control to the adapter's play-item listener, with the row
 * position captured at bind time and the adapter's source type.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

class DownloadControlClickListener implements View.OnClickListener {

	final RingtoneListAdapter adapter;

	final int position;

	DownloadControlClickListener(RingtoneListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.playItemListener != null) {
			adapter.playItemListener.onClickDownloadCtl(position,adapter.sourceType);
		}
	}

}
