/*
 * Captures the arguments of TipHelper.showTip so the call can be posted to a Handler and run
 * later, as showTipDelayed does after 300 ms. The constructor's isBottom argument is stored as
 * isShowOn, which showTip uses to choose how much screen height to reserve at the bottom.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.view.View;

final class ShowTipTask implements Runnable {
	final Context context;
	final View showtip;
	final View parentView;
	final int drawableID;
	final boolean isShowOn;
	final String preferenceKey;
	final boolean top;

	ShowTipTask(final Context context, final View showtip, final View parent,
			final int drawableID, final boolean isBottom,
			final String preferenceKey, final boolean top) {
		this.context = context;
		this.showtip = showtip;
		this.parentView = parent;
		this.drawableID = drawableID;
		this.isShowOn = isBottom;
		this.preferenceKey = preferenceKey;
		this.top = top;
	}

	@Override
	public void run() {
		TipHelper.showTip(context, showtip, parentView, drawableID, isShowOn,
				preferenceKey, top);
	}
}
