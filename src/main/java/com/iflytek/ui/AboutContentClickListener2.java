package com.iflytek.ui;

import android.view.View;

class AboutContentClickListener2 implements View.OnClickListener {
    final AboutContentActivity activity;

    AboutContentClickListener2(AboutContentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Any click opens the upgrade dialog.
        activity.showUpgradeDialog();
    }
}
