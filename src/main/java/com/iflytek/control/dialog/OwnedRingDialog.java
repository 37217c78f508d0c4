/*
 * A dialog whose back-key hook resets the owning RingSetOptionsDialog's selectedType to -1 and
 * deletes its local ring file.
 */
package com.iflytek.control.dialog;

import android.content.Context;

class OwnedRingDialog extends BackKeyDialog {
	final RingSetOptionsDialog owner;

	OwnedRingDialog(RingSetOptionsDialog owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onBackKeyPressed() {
		owner.selectedType = -1;
		owner.deleteLocalFile();
	}
}
