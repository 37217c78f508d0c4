package com.iflytek.ui;

/**
 * Clears the shared static free-tips value when run.
 */
class ResetHolderTask implements Runnable {
    final ServerRequestManager owner;

    ResetHolderTask(ServerRequestManager owner) {
        this.owner = owner;
    }

    public void run() {
        ServerRequestManager.sFreeTips = null;
    }
}
