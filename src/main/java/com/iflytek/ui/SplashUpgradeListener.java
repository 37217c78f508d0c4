package com.iflytek.ui;

import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.utility.CancelVersionStore;

/**
 * Ties the splash upgrade dialog's outcomes to leaving the splash screen. Every outcome calls
 * enterHomeIfReady(false), so the upgrade flow never holds the user on the splash screen.
 */
class SplashUpgradeListener extends UpdateChecker.UpdateHandler {
    final SplashActivity activity;

    SplashUpgradeListener(SplashActivity activity) {
        this.activity = activity;
    }

    public void onCancelUpdate() {
        activity.enterHomeIfReady(false);
    }

    public void onClickUnRemind() {
        // Records the config's update version as cancelled before moving on.
        CancelVersionStore.saveCancelUpdateVersion(AppConfigManager.getInstance().getConfigInfo()
            .getUpdateVersion());
        activity.enterHomeIfReady(false);
    }

    public void onDownloadFailEvent() {
        activity.enterHomeIfReady(false);
    }

    public void onInstallApk() {
        activity.enterHomeIfReady(false);
        // The upgrade task may be null. When it exists, it is marked as no longer first shown.
        if (activity.upgradeTask != null) {
            activity.upgradeTask.setFirstShow(false);
        }
    }

    public void onStartDownload() {
        activity.enterHomeIfReady(false);
    }
}
