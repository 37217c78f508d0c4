/*
 * Receives the result of a download-count report for one app id and, only when the request
 * succeeded, marks that id in the owner's records so later adds skip the report; errors are
 * ignored and leave the id unmarked.
 */
package com.iflytek.http.appdownload;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestListener;

/**
 * 上报应用下载次数的回调，成功后记录该应用已下载
 */
class DownloadTimesCallback implements RequestListener {
    final String appId;
    final DownloadManager owner;

    DownloadTimesCallback(DownloadManager owner, String appId) {
        this.owner = owner;
        this.appId = appId;
    }

    @Override
    public void onHttpRequestError(int errorCode, int id, String error) {

    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int id) {
        // A null result counts as failure and leaves no record.
        if (result != null && result.requestSuccess()) {
            this.owner.saveDownloadRecord(appId);
        }
    }
}
