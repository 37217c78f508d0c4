package com.iflytek.ui;

import android.os.Handler;
import android.os.Message;

import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusProtocol;

/**
 * On any message, whatever its code, builds the request that updates the user's ring-download
 * status. It uses the user id from the current config and stores the request on the owner.
 */
class UserDownloadStatusHandler extends Handler {
    final ServerRequestManager owner;

    UserDownloadStatusHandler(ServerRequestManager owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        // getConfigInfo never returns null, but the user id may be null if no account is loaded.
        String userId = AppConfigManager.getInstance().getConfigInfo().getUserId();
        UpdateUserDownloadRingStatusProtocol warp = new UpdateUserDownloadRingStatusProtocol(false, userId);
        // A new request replaces any earlier one held in downloadStatusRequest.
        owner.downloadStatusRequest = RequestFactory.create(warp, owner, warp.getParams(), owner.context);
        super.handleMessage(msg);
    }
}
