/*
 * A timer task that runs on the Timer's own thread. Each run only asks the dialog to post one
 * countdown tick to its UI handler.
 */
package com.iflytek.control.dialog;

import java.util.TimerTask;

class CallerInputCountdownTask extends TimerTask {
    final CallerInputDialog dialog;

    CallerInputCountdownTask(CallerInputDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.postCountdownTick();
    }
}
