/*
 * Starts a download for the category being opened, after checking that the URL is present and that
 * there is enough storage space.
 */
package com.iflytek.ui.fragment;

import com.iflytek.utility.StorageUtils;
import com.iflytek.voiceshow22.R;

class CheckDownloadRunnable implements Runnable {
    final TaoRingTabFragment fragment;
    final String url;

    CheckDownloadRunnable(TaoRingTabFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        // A negative index means the opening category was not found, so nothing runs and no toast
        // is shown.
        int categoryIndex = fragment.getCategoryIndex(fragment.mOpeningCategory);
        if (categoryIndex >= 0) {
            // A null URL, or one that trims to empty, stops here with a failure toast.
            if (url == null || "".equals(url.trim())) {
                fragment.toast(R.string.set_failed);
                return;
            }

            // 开始下载
            if (StorageUtils.checkAvailableSpace(fragment.mActivity)) {
                fragment.startDownload();
            }
        }
    }
}
