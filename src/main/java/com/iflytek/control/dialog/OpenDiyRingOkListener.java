/*
 * Forwards the tip dialog's OK to the FreeTipsDialog's listener with its successTag; without a
 * listener the click does nothing.
 */
package com.iflytek.control.dialog;

class OpenDiyRingOkListener implements DiyRingTipDialog.TipOkListener {

	final FreeTipsDialog owner;

	OpenDiyRingOkListener(FreeTipsDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onTipOk() {
		if (owner.listener != null) {
			owner.listener.onOpenDiyringSuccess(owner.successTag);
		}
	}
}
