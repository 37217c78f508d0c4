package com.iflytek.ui;

import com.iflytek.upgrade.UpdateChecker;

/**
 * Responds to upgrade-dialog outcomes on the About screen. Only cancelling a forced update has an
 * effect: it marks the next home-screen launch as a first launch and closes the activity.
 */
class AboutUpgradeListener extends UpdateChecker.UpdateHandler {
    final AboutContentActivity activity;
    final UpdateChecker upgrader;

    AboutUpgradeListener(AboutContentActivity activity, UpdateChecker upgrader) {
        this.activity = activity;
        this.upgrader = upgrader;
    }

    public void onCancelUpdate() {
        // When the update is optional, cancelling does nothing and the user stays on the About
        // screen.
        if (upgrader.isForceUpdate()) {
            HomeTabFragmentActivity.isFirstLaunch = true;
            activity.finish();
            return;
        }
    }

    public void onClickUnRemind() {
        // Uses only the base handler's behaviour.
        super.onClickUnRemind();
    }

    public void onDownloadFailEvent() {
    }

    public void onInstallApk() {
    }
}
