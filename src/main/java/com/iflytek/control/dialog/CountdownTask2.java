package com.iflytek.control.dialog;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only forwards each tick to the dialog's handler.
 */
class CountdownTask2 extends TimerTask {
    final CallerInputDialog dialog;

    CountdownTask2(CallerInputDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.postCountdownTick();
    }
}
