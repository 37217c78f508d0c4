/*
 * Makes a click on the About screen's check-update control open that activity's upgrade dialog.
 */
package com.iflytek.ui;

import android.view.View;

class AboutCheckUpdateClickListener implements View.OnClickListener {
    final AboutContentActivity activity;

    AboutCheckUpdateClickListener(AboutContentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showUpgradeDialog();
    }
}
