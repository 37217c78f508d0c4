package com.iflytek.ui;

import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.ui.create.LocalMusicEditFragment;

/**
 * Runs when the user confirms leaving the local-music editing tab for another tab. It clears the
 * editor, records the tab change, swaps the fragments, restyles the tab bar and reports the click.
 */
class HomeTabSwitchConfirmListener implements CustomAskDialog.AskDialogListener{
    final HomeTabFragmentActivity activity;
    final LocalMusicEditFragment fragment;
    final int position;

    HomeTabSwitchConfirmListener(HomeTabFragmentActivity activity, LocalMusicEditFragment fragment,
                                 int position) {
        this.activity = activity;
        this.fragment = fragment;
        this.position = position;
    }


    @Override
    public void onClickOk() {
        fragment.resetData();
        // The old tab must be saved before currentTab is overwritten, because switchFragment is
        // given both values.
        activity.previousTab = activity.currentTab;
        activity.currentTab = position;
        activity.switchFragment(activity.previousTab, activity.currentTab, true);
        activity.updateTabStyle(position);
        activity.reportTabClick(position, "1");
    }

    @Override
    public void onClickCancel() {

    }
}
