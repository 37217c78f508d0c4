/*
 * Back-key dialog that resets its RingSetDialog owner's selectedType to -1, so the dismissal that
 * follows sets no ring.
 */
package com.iflytek.control.dialog;

import android.content.Context;

class ResettingDialog extends BackKeyDialog
{
	final RingSetDialog owner;
	
	ResettingDialog(RingSetDialog owner, Context context)
	{
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onBackKeyPressed()
	{
		owner.selectedType = -1;
	}
}
