/*
 * Handles the server's reply to a nickname change. The reply's description is always toasted.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * 修改昵称活动的结果Runnable
 *
 */
class ModifyNickNameResultRunnable implements Runnable {

    final ModifyNickNameActivity activity;
    final BaseResult result;

    ModifyNickNameResultRunnable(ModifyNickNameActivity activity, BaseResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        // result must be non-null, because its description is read before success is checked.
        Toast.makeText(activity, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
        if (result.requestSuccess()) {
            // Disabling the button stops a second submit while the screen closes.
            activity.rightBtn.setEnabled(false);
            activity.dismissLoadingDialog();
            // Assumes a successful reply is a ModifyUserInfoResult; any other type would fail this
            // cast.
            ModifyUserInfoResult modifyResult = (ModifyUserInfoResult) result;
            ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
            // Both ring statuses are read from the current config before it is replaced, so the
            // new account info carries them over.
            String oldUserStatus = configInfo.getUserDiyRingStatus2();
            String oldUserAudioStatus = configInfo.getUserRingStatus2();
            AccountInfo accountinfo = modifyResult.getAccountInfo();
            if (accountinfo != null) {
                accountinfo.setUserDIYRingStatus2(oldUserStatus, true, activity);
                accountinfo.setUserRingStatus2(oldUserAudioStatus, true);
            }
            // 更新账号信息
            configInfo.setAccountInfo(accountinfo);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.dismissLoadingDialog();
        }
    }
}
