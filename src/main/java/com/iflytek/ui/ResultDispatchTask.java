/*
 * Delivers a finished request's result to the owner's handler for the request code. Most codes
 * cast the result to that request's response type and pass it on. Code 118 is handled here as a
 * login: a null result or a failed request goes to the login failure handler, while success merges
 * the returned account data into the stored app config, saves it, clears the owner's user info
 * request and announces the login by broadcast. Codes not listed are ignored.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusResult;
import com.iflytek.voiceshow22.R;

import java.io.IOException;

class ResultDispatchTask implements Runnable {

    final ServerRequestManager owner;
    final BaseResult result;
    final int what;

    /**
     * what selects the handler in run; baseresult may be null, and only code 118 tests for that
     * here, the other codes pass it straight to their handlers.
     */
    ResultDispatchTask(ServerRequestManager owner, int what, BaseResult baseresult) {
        this.owner = owner;
        this.what = what;
        result = baseresult;
    }

    public void run() {
        switch (what) {
            case 142:
                owner.handleVoiceModelBase(result);
                break;

            case 143:
                owner.handleSplashImagesResult((QuerySplashImagesResult) result);
                break;

            case 118:
                // A null result is reported with the generic network retry message and an empty
                // return code.
                if (result == null) {
                    owner.handleLoginFailure(owner.context.getString(R.string.network_exception_retry_later), "");
                    return;
                }
                // On success the pending user info query is cancelled before any account data is
                // stored.
                if (result.requestSuccess()) {
                    owner.cancelUserInfoQuery();
                    LoginResult queryuserinforesult = (LoginResult) result;
                    // Login data is merged only when a config is loaded; with no config the login
                    // is treated as failed further down.
                    ConfigInfo configinfo = AppConfigManager.getInstance().getConfigInfo();
                    if (configinfo != null) {
                        String diyRingStatus = configinfo.getUserDiyRingStatus2();
                        String ringStatus = configinfo.getUserRingStatus2();
                        AccountInfo accountinfo = queryuserinforesult.getAccountInfo();
                        // The ring status values already held in the config are copied onto the
                        // new account info, so they carry over; a null account info is still
                        // stored as is.
                        if (accountinfo != null) {
                            accountinfo.setUserDIYRingStatus2(diyRingStatus, true, owner.context);
                            accountinfo.setUserRingStatus2(ringStatus, true);
                        }
                        configinfo.setAccountInfo(accountinfo);
                        configinfo.setUserBussnessInfo(queryuserinforesult.getUserBussnessInfo());
                        configinfo.setFreeTips(queryuserinforesult.getFreeTips());
                        try {
                            // A failed save is only logged; the in-memory config stays updated and
                            // the broadcasts below still go out.
                            ConfigInfo.save(owner.context, configinfo);
                        } catch (IOException ioexception) {
                            ioexception.printStackTrace();
                        }
                        owner.userInfoRequest = null;
                        // Listeners get the return code and business info with this success
                        // broadcast; a second broadcast with no extras follows.
                        Intent intent = new Intent("com.iflytek.ringdiyclient.login.success");
                        intent.putExtra("com.iflytek.ringdiyclient.login.returncode", queryuserinforesult.getReturnCode());
                        intent.putExtra("com.iflytek.ringdiyclient.login.return_info", queryuserinforesult.getUserBussnessInfo());
                        owner.context.sendBroadcast(intent);
                        Intent intent2 = new Intent("broadcast_login");
                        owner.context.sendBroadcast(intent2);
                        return;
                    }
                    // With no config to merge into, the login counts as failed with the retry
                    // message and the switch then breaks.
                    owner.userInfoRequest = null;
                    owner.handleLoginFailure(owner.context.getString(R.string.network_exception_retry_later), "");
                } else {
                    // A failed request passes the returned description and code through unchanged.
                    owner.handleLoginFailure(result.getReturnDesc(), result.getReturnCode());
                    return;
                }
                break;

            case 172:
                owner.handlePushAccountResult(result);
                break;

            case 150:
                owner.handleRecordExamplesResult((QueryRecordExamplesResult) result);
                break;

            case 120:
                owner.handleRingResListResult((QueryRingResListResult) result);
                break;

            case 157:
                owner.handleUserRingStatusResult((QueryUserRingStatusResult) result);
                break;

            case 167:
                owner.handleDownloadStatusResult((UpdateUserDownloadRingStatusResult) result);
                break;

            case 156:
                owner.handleTaskStatusResult((QueryTaskStatusResult) result);
                break;

            default:
                break;
        }
        return;
    }
}
