package com.iflytek.ui;

/**
 * Refreshes the user's ring status through the owning request manager.
 */
class RefreshTask implements Runnable {
    final ServerRequestManager owner;

    RefreshTask(ServerRequestManager owner) {
        this.owner = owner;
    }

    public void run() {
        owner.queryUserRingStatus();
    }
}
