/*
 * Performs one countdown tick on the dialog's shared countdownSeconds, which sendRandomCode sets
 * to 60 before starting its timer.
 */
package com.iflytek.control.dialog;

/**
 * 更新进行时间倒计时的界面显示
 * 
 * @category com.iflytek.control.dialog
 */
class CountdownRunnable implements Runnable {

	final private PhoneLoginDialog dialog;

	CountdownRunnable(PhoneLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// From 60 this shows 60 down to 1, the tick after reaching 0 restores the get-code button,
		// and a negative value does nothing.
		if (dialog.countdownSeconds > 0) {
			dialog.getCodeTimeView.setText(String.valueOf(dialog.countdownSeconds));
			dialog.countdownSeconds--;
		} else if (dialog.countdownSeconds == 0) {
			dialog.resetGetCodeButton();
		}
	}
}
