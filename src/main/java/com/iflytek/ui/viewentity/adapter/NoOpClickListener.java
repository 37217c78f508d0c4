/*
 * Click listener that does nothing, so a view using it takes the click and performs no action.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}

}
