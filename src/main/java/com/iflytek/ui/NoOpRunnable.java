package com.iflytek.ui;

/**
 * Does nothing when run, whatever owner it is given.
 */
class NoOpRunnable implements Runnable {
    final ServerRequestManager owner;

    NoOpRunnable(ServerRequestManager owner) {
        this.owner = owner;
    }

    public void run() {
    }
}
