package com.iflytek.ui;

import android.view.View;

/**
 * Makes a click leave the screen by calling the base activity's exit.
 */
class BaseActivityClickListener implements View.OnClickListener {
    final CustomBaseActivity activity;

    BaseActivityClickListener(CustomBaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.exit();
    }
}
