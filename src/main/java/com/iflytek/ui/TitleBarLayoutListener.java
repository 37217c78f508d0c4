package com.iflytek.ui;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.iflytek.control.ToastUtil;
import com.iflytek.utility.ViewTreeUtils;

/**
 * 布局监听
 * 
 */
class TitleBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Sets the vertical offset of the app's toasts from the title bar once it has been laid out.
     * The listener removes itself on its first run with a title bar, so the offset is computed
     * once.
     */
    final BasePH20Activity activity;

    TitleBarLayoutListener(BasePH20Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // location[1] becomes the title bar's y position in the window.
        int[] location = new int[2];
        // If the title bar is missing, the listener stays registered and checks again on the next
        // layout pass.
        if (null != activity.mTitleRootLayout) {
            ViewTreeUtils.removeGlobalLayoutListener(activity.mTitleRootLayout, this);
            activity.mTitleRootLayout.getLocationInWindow(location);

            String strModel = Build.MODEL;
            // K-Touch 机型（U86 除外）需叠加标题栏在窗口中的纵向位置
            if ((strModel.contains("K-Touch")) && !"K-Touch U86".equals(strModel))
                ToastUtil.setYOffset(location[1] + activity.mTitleRootLayout.getHeight());
            else
                ToastUtil.setYOffset(activity.mTitleRootLayout.getHeight());
        }
    }
}
