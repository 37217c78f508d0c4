/*
 * Starts the owner's image loader when the runnable runs.
 */
package com.iflytek.ui;

class TaskRunnable implements Runnable {

    final ServerRequestManager owner;

    TaskRunnable(ServerRequestManager owner) {
        this.owner = owner;
    }

    public void run() {
        owner.imageLoader.start();
    }
}
