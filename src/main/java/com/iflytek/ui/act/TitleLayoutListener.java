/*
 * Sets the toast vertical offset from the HuoDongActivity title bar once that bar has been laid
 * out, then stops listening. On the device models matched below the offset is the bar's top
 * position in the window plus its height; on all others it is the height alone.
 */
package com.iflytek.ui.act;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.iflytek.control.ToastUtil;
import com.iflytek.utility.ViewTreeUtils;

class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final HuoDongActivity activity;

    TitleLayoutListener(HuoDongActivity huodongactivity) {
        this.activity = huodongactivity;
    }

    public void onGlobalLayout() {
        int location[] = new int[2];
        if (activity.titleLayout != null) {
            // The listener is removed first so the offset is set only once, not on every later
            // layout pass.
            ViewTreeUtils.removeGlobalLayoutListener(activity.titleLayout, this);
            activity.titleLayout.getLocationInWindow(location);
            String s = Build.MODEL;
            // Most K-Touch models also need the title bar's window offset
            if (s.contains("K-Touch") && !"K-Touch U86".equals(s)) {
                // Example: a bar at window y 50 with height 48 gives an offset of 98, where other
                // models would get 48.
                ToastUtil.setYOffset(location[1] + activity.titleLayout.getHeight());
                return;
            }
            ToastUtil.setYOffset(activity.titleLayout.getHeight());
        }
    }
}
