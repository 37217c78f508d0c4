/*
 * Waits for a layout pass in which the view is visible, then removes itself and schedules the
 * colour ring first-use tip anchored on that view. Until the view becomes visible, it stays
 * registered and rechecks on every layout. Its showAbove flag is passed to showTipDelayed as
 * isShowOn, which selects the bottom-reservation rule, while top is always passed as true.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.iflytek.voiceshow22.R;

final class TipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final View view;
	final Context context;
	final View anchorView;
	final boolean showAbove;

	TipLayoutListener(View view, Context context, View anchorView,
			boolean showAbove) {
		this.view = view;
		this.context = context;
		this.anchorView = anchorView;
		this.showAbove = showAbove;
	}

	@Override
	public void onGlobalLayout() {
		if (view != null) {
			if (!TipHelper.isColorRingTipShown(context)) {
				if (view.getVisibility() == View.VISIBLE) {
					// Removing the listener before scheduling keeps later layouts from queuing the
					// tip again.
					view.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					TipHelper.showTipDelayed(context, view, anchorView,
							R.drawable.set_colorring_first_tip, showAbove,
							"show_colorring_tip_status", true);
				}
			}
		}
	}
}
