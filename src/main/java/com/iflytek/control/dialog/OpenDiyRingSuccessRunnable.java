/*
 * Applies a successful ring opening on the UI thread. It closes the dialog, records the business
 * info and enabled statuses in the shared ConfigInfo and in CacheManager, and then tells the
 * optional listener.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.cache.CacheManager;

class OpenDiyRingSuccessRunnable implements Runnable {
    final OpenDiyRingToSetRingDialog owner;
    final BaseResult result;

    OpenDiyRingSuccessRunnable(OpenDiyRingToSetRingDialog owner, BaseResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.dismiss();

        // Requires the opener to hand back an OpenRingResult; any other result type throws
        // ClassCastException here.
        OpenRingResult ringResult = (OpenRingResult) result;

        // 设置用户号码业务信息
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        configInfo.setUserBussnessInfo(ringResult.getUserBussnessInfo());
        // 当前用户到底有没有开通分优铃
        configInfo.setUserDIYRingStatus2("1", true, owner.context);
        // 当前用户有没有开通铃音（可以理解为彩铃变体业务）
        configInfo.setUserRingStatus2("1", true);

        // Both statuses are stored under the config's user id.
        CacheManager.saveDyStatus("1", configInfo.getUserId());
        CacheManager.saveRingStatus("1", configInfo.getUserId());

        if (owner.listener != null) {
            owner.listener.onOpenDiyRingSuccess(owner.type);
        }
    }
}
