/*
 * Holds what a login reply carries beyond the common status fields: business info, account info
 * and FreeTips. LoginResultParser fills each one when its element appears, and any that is absent
 * stays null.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

public class LoginResult extends BaseResult
{
    // 用户信息
    public UserBussnessInfo mUserBussnessInfo;

    /**
     * Public like the other two fields, so it can be read or replaced directly as well as through
     * its accessors.
     */
    public AccountInfo mAccountInfo;

    public FreeTips mFreeTips;

    public void setUserBussnessInfo(UserBussnessInfo userinfo)
    {
        this.mUserBussnessInfo = userinfo;
    }

    public UserBussnessInfo getUserBussnessInfo()
    {
        return mUserBussnessInfo;
    }

    public AccountInfo getAccountInfo()
    {
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo mAccountInfo)
    {
        this.mAccountInfo = mAccountInfo;
    }

    public boolean isRingtoneUser()
    {
        // Gives false, not an exception, when the reply had no userinfo element; isDiyRingtoneUser
        // does the same.
        return mUserBussnessInfo == null ? false : mUserBussnessInfo.isRingtoneUser();
    }

    public boolean isDiyRingtoneUser()
    {
        return mUserBussnessInfo == null ? false : mUserBussnessInfo.isDiyRingtoneUser();
    }

    public FreeTips getFreeTips()
    {
        return mFreeTips;
    }

    public void setFreeTips(FreeTips freeTips)
    {
        this.mFreeTips = freeTips;
    }

}
