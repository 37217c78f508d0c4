/*
 * Hides the owner's text view, without removing it from the window, on any message;
 * FloatingTextToast sends message 0 one second after each update.
 */
package com.iflytek.control.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideTextHandler extends Handler {
	
	final FloatingTextToast owner;
	
	HideTextHandler(FloatingTextToast owner){
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if(owner.textView!=null){
			owner.textView.setVisibility(View.INVISIBLE);
		}
	}
}
