/*
 * One countdown step on the handler thread: it shows the count and decrements it, and at zero it
 * restores the resend control.
 */
package com.iflytek.control.dialog;

class CountdownTick implements Runnable {
    final CallerInputDialog dialog;

    CountdownTick(CallerInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Starting at 60, the ticks show 60 down to 1; the next tick finds 0 and resets.
        if (dialog.countTime > 0) {
            dialog.timeText.setText(String.valueOf(dialog.countTime));
            dialog.countTime--;
        } else if (dialog.countTime == 0) {
            dialog.resetCodeButton();
        }
    }
}
