/*
 * Wraps the fragment's dismissWaitDialog call in a Runnable, so the dismissal can be scheduled
 * like any other task.
 */
package com.iflytek.ui.create;

/**
 * dismiss wait dialog
 *
 */
class DismissWaitDialogTask implements Runnable {

    final CreateWorkBaseFragment fragment;
    
    DismissWaitDialogTask(CreateWorkBaseFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        fragment.dismissWaitDialog();
    }
}
