package com.iflytek.ui.helper;

/**
 * Forwards a run to owner.owner.disableDetection() and holds no other state.
 */
class ActionRunner implements Runnable {

    final ExpiryTask owner;

    ActionRunner(ExpiryTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.disableDetection();
    }
}
