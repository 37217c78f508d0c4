/*
 * Closes the shared tip window when the tip image is tapped, which also fires TipDismissListener.
 */
package com.iflytek.ui.helper;

import android.view.View;

final class TipCloseListener implements View.OnClickListener {
	@Override
	public void onClick(View arg0) {
		if (TipHelper.tipWindow != null) {
			TipHelper.tipWindow.dismiss();
		}
	}
}
