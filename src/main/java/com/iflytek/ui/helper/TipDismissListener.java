/*
 * When the tip window closes, marks its preference key as shown and clears the shared window
 * reference so TipHelper.showTip can display another tip.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.widget.PopupWindow;

final class TipDismissListener implements PopupWindow.OnDismissListener {
	final Context context;
	final String tipKey;

	TipDismissListener(Context context, String tipKey) {
		this.context = context;
		this.tipKey = tipKey;
	}

	@Override
	public void onDismiss() {
		TipHelper.saveTipShown(context, tipKey, true);
		TipHelper.tipWindow = null;
	}
}
