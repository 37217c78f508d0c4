package com.iflytek.ui;

import android.view.View;

/**
 * Forwards a click to the base activity's onEmptyHook, which a subclass can override.
 */
class BaseActivitySecondClickListener implements View.OnClickListener {
    final CustomBaseActivity activity;

    BaseActivitySecondClickListener(CustomBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onEmptyHook();
    }
}
