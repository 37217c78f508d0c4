/*
 * Timer task that, when it fires, posts an ActionRunner for itself to the owning SmsCodeReader's
 * handler, so that work runs on the handler's thread rather than the Timer thread.
 */
package com.iflytek.ui.helper;

import java.util.TimerTask;

class ExpiryTask extends TimerTask {

	final SmsCodeReader owner;

	ExpiryTask(SmsCodeReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.handler.post(new ActionRunner(this));
	}

}
