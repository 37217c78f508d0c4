package com.iflytek.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	final Context context;
	final Timer timer;

	ShowKeyboardTask(Context context, Timer timer) {
		this.context = context;
		this.timer = timer;
	}

	/**
	 * Runs on the Timer thread after 800 ms.
	 */
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This is a toggle, so it hides the keyboard if it is already shown.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		cancel();
		// Cancelling the timer lets its background thread exit.
		timer.cancel();
	}
}
