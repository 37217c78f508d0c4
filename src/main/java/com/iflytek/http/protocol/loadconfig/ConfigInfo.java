/*
 * Holds the app's runtime configuration and the logged-in user's cached state, and stores it as
 * XML in a private file. load parses that file through ConfigInfoXml. It rejects the file when the
 * base or public URL is blank, the channel or app key differs, or the stored version name differs
 * from the installed package, and then rebuilds from the bundled default XML, keeping the account
 * info and, in some cases, the caller it managed to read. mergeConfig folds a newer config into
 * the live one and remembers the previous URLs so resetToOldUrl can undo a switch. Most user
 * queries delegate to AccountInfo or UserBussnessInfo and return a fixed default when that object
 * is null.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult.DefaultRingInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.AsyncWriterThreadPoll;
import com.iflytek.utility.AsyncWriterThreadPoll.XmlProvider;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StreamUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.TimeUtil;
import com.iflytek.voiceshow22.R;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 参数配置Java对象，保存在配置文件中，也可从SharedPreferences中读取.
 */
public class ConfigInfo extends BaseResult implements XmlProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Used as the private file name for load and save, and also as the SharedPreferences file name
     * that load consults when the stored base URL is blank.
     */
    private static String CONFIG_FILE = "config"; // 配置文件的文件名

    private String mDownFrom = null; // 程序下载渠道号

    private String mVersionName = null; // 程序版本名称

    private String mAppId = null; // 程序业务ID

    /** 配置参数文件为空或第一次运行 */
    private boolean mIsFirstStart = false;
    
    private boolean mAutoLogin = false; // 是否使用了自动登录状态
    /** 是否需要二次确认, 等于1表示需要确认，0表示不需要确认 */
    private String mRingConfirm = "0";
    /** 登录类型 */
    private String mLoginType = "0";
    /** 是否需要提示开通官网计费，-1表示未知，0表示需要提示 */
    private String mOpenRingtoneType = "-1";
    /** 提示开通计费的文字描述 */
    private String mOpenringtoneTypeDesc;
    /** 登录时保存的密码 */
    private String mLoginPwd;

    /**
     * Kept with a trailing slash when set through setBaseUrl; getBaseUrl passes it through
     * FreeFlowHelper, while getOriginalBaseUrl returns it as stored.
     */
    private String mBaseUrl; // 当前地址

    /**
     * Only mergeConfig writes this, just before it replaces mBaseUrl, and resetToOldUrl acts only
     * when it is non-null.
     */
    private String mOldBaseUrl; // 原先的地址

    /**
     * Public resource URL; load treats a blank value in the stored file as a reason to use the
     * default config.
     */
    private String mPublicUrl;

    /**
     * Saved by mergeConfig whenever the base or public URL changes, and restored together with the
     * base URL by resetToOldUrl.
     */
    private String mOldPubUrl; // 原先的资源地址

    /** 基本地址是否已更改 */
    private boolean mIsUrlChanged = false;

    /** 用户账户信息 */
    private AccountInfo mAccountInfo;
    
    /** 用户业务状态信息（含彩铃状态） */
    private UserBussnessInfo mUserBussnessInfo;
    
    /** 用户业务权限控制信息 */
    private BussnessPermission mPermission;

    // 程序自动更新
    private String mNeedupdate; // 是否需要更新

    private String mUpdateInfo; // 更新信息

    private String mUpdateVersion; // 版本号信息

    private String mDownloadUrl; // 更新下载地址

    private String mSid; // sessionID

    private String mUid; // 用户ID
    
    private String mFriendRecommend; // 好友推荐链接

    /**
     * Kept as a string; getSystemTime parses it on each call, so a null or non-numeric value
     * throws NumberFormatException there.
     */
    private String mSysTime; // 服务器系统时间（毫秒）

    private String mCheck; // 登录校验值
    
    /**
     * Read through getLoginStatus, which maps null to "0".
     */
    private String mLoginStatus; // 当前用户登录状态
    /** 上行入口，1表示支持上行，其它为关闭 */
    private String mSMSUpLink;
    /** 上行号码 */
    private String mSMSUpLinkNo;
    /** 下行号码列表 */
    private List<String> mSMSDownNoList = new ArrayList<String>();
    /** 推送时间段设置         */
    private String mPushInfoStartTime; //推送消息接收开始时间
    private String mPushInfoEndTime; // 推送消息接收结束时间
    private String mPushInfoInterval; // 推送消息接收间隔
    /** 免费提示信息 */
    private FreeTips mFreeTips;
    
    private String mAppUrl;
    
    /**
     * Created lazily by addFreeFlowItem; stays null until an item is added or a list is set or
     * merged in.
     */
    private List<FreeFlowItem> mFreeFlowList;
    
    /** 大家都在搜 */
    private String mSearchHint;
    /** 大家都在搜(视频) */
    private String mVSearchHint;
    
    /**
     * Delegates to the account info; with no account nothing is stored and false is returned.
     */
    public boolean setUserRingStatus2(String status, boolean isNeed) {
        return mAccountInfo == null ? 
                false : mAccountInfo.setUserRingStatus2(status, isNeed);
    }
    
    /**
     * Returns "-1" when there is no account, the same marker that isUserRingStatusValid treats as
     * unknown.
     */
    public String getUserRingStatus2() {
        return mAccountInfo == null ? "-1" :
            mAccountInfo.getRingUser2();
    }
    
    public String getUserDiyRingStatus2() {
        return mAccountInfo == null ? "-1" :
            mAccountInfo.getDiyRingUser2();
    }
    
    /**
     * 读取已缓存的彩铃状态。
     * @return false表示彩铃非用户，true表示彩铃用户
     */
    public boolean isRingUser2() {
        return mAccountInfo == null ? 
                false : mAccountInfo.isRingUser2();
    }

    public boolean setUserDIYRingStatus2(String status, boolean result, Context context) {
         return mAccountInfo == null ? 
                false : mAccountInfo.setUserDIYRingStatus2(status, result, context);
    }
    
    /**
     * 用户个性铃声状态查询
     * @return false表示非个性铃声用户，true表示个性铃声用户
     */
    public boolean isDiyRingUser2() {
        return mAccountInfo == null ? 
                false : mAccountInfo.isDiyRingUser2();
    }
    
    /**
     * 用户个性铃声状态是否已知
     */
    public boolean isUserDiyRingStatusValid() {
        // Known means the account's status string is anything other than "-1"; no account counts
        // as unknown.
        return mAccountInfo == null ?
                false :
                    "-1".equals(mAccountInfo.getDiyRingUser2()) == false;
    }
    
    public boolean isUserRingStatusValid() {
        return mAccountInfo == null ?
                false :
                    "-1".equals(mAccountInfo.getRingUser2()) == false;
    }
    
    /**
     * 是否未获取过个性铃声服务状态。
     * @return true表示未获取过，false表示已获取
     */
    public boolean isNotGetDiyringStatus() {
        // With no account this reports true, as if the status had never been fetched.
        return mAccountInfo == null ?
                true : mAccountInfo.isNotGetDiyringStatus();
    }
    
    /**
     * 判断用户是否属于个性铃声用户
     */
    @Deprecated
    public boolean isDiyRingUser() {
        return mUserBussnessInfo == null ? 
                false : mUserBussnessInfo.isDiyRingtoneUser();
    }

    /**
     * 判断用户是否属于包月用户
     */
    public boolean isPayDiyRingUser() {
        return mUserBussnessInfo == null ? 
                false : mUserBussnessInfo.isPayDiyRingtoneUser();
    }
    
    /**
     * 判断用户是否属于按次收费用户
     */
    public boolean isFreeDiyRingUser() {
        return mUserBussnessInfo == null ? 
                false : mUserBussnessInfo.isFreeDiyRingtoneUser();        
    }
    
    /**
     * 是否支持免流量计费
     * @return true支持，false不支持
     */
    public boolean isSupportFreeFlowFee() {
        return mUserBussnessInfo == null ? false :
         mUserBussnessInfo.isSupportFreeFlowFee();
    }
    
    /**
     * 获取免流量费用
     */
    public String getFreeFlowFee() {
        return mUserBussnessInfo == null ? null :
            mUserBussnessInfo.getFreeFlowFee();
    }
    
    @Deprecated
    public boolean isRingtoneUser() {
        return mUserBussnessInfo == null ? 
                false : mUserBussnessInfo.isRingtoneUser();
    }
    
    public void setUserBussnessInfo(UserBussnessInfo userBussnessInfo) {
        mUserBussnessInfo = userBussnessInfo;
    }
    
    public AccountInfo getAccountInfo() {
        return this.mAccountInfo;
    }
    
    public void setAccountInfo(AccountInfo accountInfo) {
        this.mAccountInfo = accountInfo;
    }
    
    public void setCaller(String caller) {
        // Creates the business info on demand so a caller can be recorded before any business data
        // is set; setDefaultRingInfo and setUserInfo do the same.
        if (mUserBussnessInfo == null) {
            mUserBussnessInfo = new UserBussnessInfo();
        }
        mUserBussnessInfo.setCaller(caller);
    }

    /**
     * Operator type from the account, 0 when there is no account; optValid and the operator-name
     * helpers accept only 1 to 3.
     */
    public int getOperator() {
        return mAccountInfo != null ? mAccountInfo.mOptType : 0;
    }
    
    /**
     * Prefers the caller held by the business info and falls back to the account's caller only
     * when the first is null; returns null when neither object holds one.
     */
    public String getCaller() {
        String caller = null;
        if (mUserBussnessInfo != null) {
            caller = mUserBussnessInfo.getCaller();
        }
        if (caller == null && mAccountInfo != null) {
            caller = mAccountInfo.getCaller();
        }

        return caller;
    }
    
    /**
     * Unlike getCaller, this checks only the account's caller, so a caller set through setCaller
     * alone still yields false here.
     */
    public boolean hasCaller() {
        String caller = null;
        if (mAccountInfo != null) {
            caller = mAccountInfo.getCaller();
        }
        return TextLayoutUtils.isBlank(caller) == false;
    }
    
    public boolean optValid() {
        // Example: no account gives type 0, and type 4 is out of range, so both return false;
        // types 1, 2 and 3 return true.
        int type = mAccountInfo != null ? mAccountInfo.mOptType : 0;
        return type < 1 || type > 3 ? false : true;
    }
    
    /**
     * 获取昵称
     */
    public String getNickName() {
        return mAccountInfo != null ? mAccountInfo.formatNickName() : null;
    }

    /**
     * 获取个人用户详细信息中关联的用户头像下载地址
     */
    public String getUserIconUrl() {
        return mUserBussnessInfo != null ? mUserBussnessInfo.getUserIconUrl() : null;
    }
    
    /**
     * 存储默认彩铃信息
     * @param defaultRingInfo 默认彩铃信息
     */
    public void setDefaultRingInfo(DefaultRingInfo defaultRingInfo) {
        if (mUserBussnessInfo == null) {
            mUserBussnessInfo = new UserBussnessInfo();
        }
        mUserBussnessInfo.setDefRingInfo(defaultRingInfo);
    }
    
    public DefaultRingInfo getDefRingInfo() {
        return mUserBussnessInfo != null ? mUserBussnessInfo.getDefRingInfo() : null;
    }
    
    /**
     * 存储用户信息
     * @param userInfo 个人信息
     */
    public void setUserInfo(UserInfo userInfo) {
        if (mUserBussnessInfo == null) {
            mUserBussnessInfo = new UserBussnessInfo();
        }
        mUserBussnessInfo.setUserInfo(userInfo);
    }
    
    /**
     * 获取用户信息
     * @return 用户中心对象
     */
    public UserInfo getUserInfo() {
        return mUserBussnessInfo != null ? mUserBussnessInfo.getUserInfo() : null;
    }
    
    public UserBussnessInfo getUserBussnessInfo() {
        return mUserBussnessInfo;
    }
    
    public void setLoginPwd(String pwd) {
        this.mLoginPwd = pwd;
    }
    
    public String getLoginPwd() {
        return mLoginPwd;
    }
    
    public void setAutoLogin(boolean isAuto) {
        mAutoLogin = isAuto;
    }
    
    public boolean getAutoLogin() {
        return mAutoLogin;
    }

    @Override
    public String getStatus() {
        return status;
    }
    
    @Override
    public void setStatus(String status) {
        this.status = status;
    }
    
    /**
     * 获取请求使用的基本URL，可能经免流量地址转换
     * @return 基本URL
     */
    public String getBaseUrl() {
        // The free-flow helper receives the application instance and the stored URL; load's
        // blank-URL check also goes through this method.
        return FreeFlowHelper.getFreeFlowUrl(MyApplication.getInstance(), mBaseUrl);
    }
    
    /**
     * 不是免流量地址，原始字串
     */
    public String getOriginalBaseUrl() {
        return mBaseUrl;
    }
    
    public void setBaseUrl(String baseUrl) {
        if (baseUrl != null) {
            mBaseUrl = baseUrl.trim();
            if (!mBaseUrl.endsWith("/")) {
                mBaseUrl += "/";
            }
        }
    }
    
    /**
     * Same normalisation as setBaseUrl: null is ignored, and other values are trimmed and made to
     * end with "/".
     */
    public void setPublicUrl(String publicUrl) {
        if (publicUrl != null) {
            mPublicUrl = publicUrl.trim();
            if (!mPublicUrl.endsWith("/")) {
                mPublicUrl += "/";
            }
        }
    }
    
    public String getPublicUrl() {
        return mPublicUrl;
    }
    
    public String getNeedupdate() {
        return mNeedupdate;
    }
    
    public void setNeedupdate(String needupdate) {
        mNeedupdate = needupdate;
    }
    
    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        mUpdateInfo = updateInfo;
    }

    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        mUpdateVersion = updateVersion;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }
    
    public String getSid() {
        return mSid;
    }
    
    public void setSid(String sid) {
        mSid = sid;
    }
    
    public String getUid() {
        return mUid;
    }
    
    public void setUid(String uid) {
        mUid = uid;
    }
    
    public String getFriendRecommend() {
    	return mFriendRecommend;
    }
    
    public void setFriendRecommend(String friendRecommend) {
    	mFriendRecommend = friendRecommend;
    }
    
    public String getLoginStatus() {
        return mLoginStatus == null ? "0" : mLoginStatus;
    }
    
    public void setLoginStatus(String status) {
        mLoginStatus = status;
    }
    
    public boolean isLogin() {
        return isLoginPrivate(false);
    }
    
    /**
     * With rigid set, login also requires AppConfigManager to be ready; isLogin and mergeConfig
     * pass false, so for them being logged in means only that the account has a user ID.
     */
    private boolean isLoginPrivate(boolean rigid) {
    	return (rigid && !AppConfigManager.getInstance().isReady()) ? false : getUserId() != null;
    }
    
    public boolean isNotLogin() {
        return !isLogin();
    }
    
    public void setUrlChanged(boolean isChanged) {
        this.mIsUrlChanged = isChanged;
    }
    
    public boolean isUrlChanged() {
        return mIsUrlChanged;
    }
    
    public void setDownFrom(String downFrom) {
        this.mDownFrom = downFrom;
    }
    
    public String getDownFrom() {
        return this.mDownFrom;
    }
    
    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }
    
    public String getVersionName() {
    	return mVersionName;
    }
    
    public String getInnerAppId() {
        return mAppId;
    }
    
    public void setInnerAppId(String appId) {
        this.mAppId = appId;
    }
    
    /**
     * Set by load: false after a stored file passes every check, true when the default config was
     * used.
     */
    public boolean isFirstStart() {
        return mIsFirstStart;
    }
    
    public void setRingConfirm(String ringConfirm) {
        mRingConfirm = ringConfirm; 
    }
    
    public boolean isNeedRingConfirm() {
        // Only the string "1" (case ignored) requests confirmation; null or "0" does not.
        return ("1").equalsIgnoreCase(mRingConfirm);
    }
	
    public void setLoginType(String loginType) {
        this.mLoginType = loginType;
    }
    
    public String getLoginType() {
        return mLoginType;
    }
    
    /**
     * Stores into mPermission, which mergeConfig copies between configs; getBussnessPermission
     * reads the permission from the business info instead.
     */
    public void setBussnessPermission(BussnessPermission permission) {
        mPermission = permission;
    }
    
    public BussnessPermission getBussnessPermission() {
        return mUserBussnessInfo != null ? 
                mUserBussnessInfo.getPermission() : null;
    }
    
    public void setOpenRingtoneType(String openRingtoneType) {
        this.mOpenRingtoneType = openRingtoneType;
    }

    /**
     * 是否需要开通彩铃或个性铃声。
     * @return true为需要开通，false为已经开通或者未知这个信息
     */
    public boolean isNeedOpenOnOfficeWebsite() {
        // A null from getOpenRingtoneType, as when there is no business info, gives false,
        // matching the unknown case in the doc.
        return ("0").equalsIgnoreCase(getOpenRingtoneType());
    }
    
    /**
     * 获取是否需要提示用户官网开通的标志值
     * @return 0表示需要提示开通
     */
    private String getOpenRingtoneType() {
        // Reads the flag from the business info, not from mOpenRingtoneType.
        return mUserBussnessInfo != null ? 
                mUserBussnessInfo.getOpenRingtoneType() : null;
    }
    
    /**
     * 彩铃或个性铃声服务开通提示描述值保存
     * @param desc 提示描述
     */
    public void setOpenRingTypeDesc(String desc) {
        // getOpenRingTypeDesc reads the business info rather than this field.
        this.mOpenringtoneTypeDesc = desc;
    }
    
    public String getOpenRingTypeDesc() {
        return mUserBussnessInfo != null ? 
                 mUserBussnessInfo.getOpenRingtoneTypeDesc() : null;
    } 
  
    /**
     * 获取开通个性铃声的提示信息
     */
    public String getOpenDiyRingFeeInfo() {
        return mUserBussnessInfo != null ? 
                mUserBussnessInfo.getOpenDiyRingFeeInfo() : null;
    }
    
    /**
     * 获取开通彩铃的提示信息
     */
    public String getOpenRingtoneFeeInfo() {
        return mUserBussnessInfo != null ? 
                mUserBussnessInfo.getOpenRingtoneFeeInfo() : null;
    }
    
    public void resetToOldUrl() {
    	// A merge that changed only the public URL sets mOldPubUrl but not mOldBaseUrl, so that
    	// change alone is not undone here; mIsUrlChanged is left as it was.
    	if(mOldBaseUrl != null) {
    		mBaseUrl = mOldBaseUrl;
    		mPublicUrl = mOldPubUrl;
    	}
    }
    
    /**
     * 将另一份配置信息合并到当前配置中
     * @param info 新的配置信息
     */
    public void mergeConfig(ConfigInfo info) {
        // Merging with null or with this same object is logged and ignored.
        if (info == null || this == info) {
            DebugLog.error("ConfigInfo", "条件判断，运行时配置不进\ufffd?merge");
            return;
        }
        
        // The incoming business info is adopted only when the incoming config has a user ID; this
        // flag later decides whether the current business info survives.
        boolean shouldUseUserInfo = false;
        final UserBussnessInfo userBusInfo = info.getUserBussnessInfo();
        if (userBusInfo != null && info.isLoginPrivate(false)) {
            shouldUseUserInfo = true;
            mUserBussnessInfo = userBusInfo;
        }
        
        if (info.mLoginStatus != null &&
                info.mLoginStatus.length() > 0) {
            mLoginStatus = info.mLoginStatus;    
        }
        
        if (info.mBaseUrl != null &&
                info.mBaseUrl.length() > 0 &&
                !info.mBaseUrl.equalsIgnoreCase(mBaseUrl)) {
            mOldBaseUrl = mBaseUrl;
            mOldPubUrl = mPublicUrl;
            mBaseUrl = info.mBaseUrl;
            mIsUrlChanged = true;
        }
        
        // When the base URL also changed, this saves the same public URL into mOldPubUrl again,
        // because mPublicUrl has not been replaced yet.
        if (info.mPublicUrl != null &&
                info.mPublicUrl.length() > 0 &&
                !info.mPublicUrl.equalsIgnoreCase(mPublicUrl)) {
            mOldPubUrl = mPublicUrl;
            mPublicUrl = info.mPublicUrl;
        }
        
        // From here to the permission check, each field is copied only when the incoming value is
        // non-empty (non-null for the permission), so an absent incoming value keeps the current
        // one.
        if (info.mNeedupdate != null &&
                info.mNeedupdate.length() > 0) {
            mNeedupdate = info.mNeedupdate;    
        }
        
        if (info.mUpdateInfo != null &&
                info.mUpdateInfo.length() > 0) {
            mUpdateInfo = info.mUpdateInfo;    
        }
        
        if (info.mUpdateVersion != null &&
                info.mUpdateVersion.length() > 0) {
            mUpdateVersion = info.mUpdateVersion;    
        }
        
        if (info.mDownloadUrl != null &&
                info.mDownloadUrl.length() > 0) {
            mDownloadUrl = info.mDownloadUrl;    
        }
        
        if (info.mUid != null &&
                info.mUid.length() > 0) {
            mUid = info.mUid;    
        }
        
        // The session ID is never written to the log; the log shows only whether an old one
        // existed.
        if (info.mSid != null &&
                info.mSid.length() > 0) {
            // 会话ID属于敏感信息，日志中不输出其值
            DebugLog.error("devuser", "原有的sid:" + (mSid == null ? "null" : "***"));
            DebugLog.error("devuser", "更新的Sid:" + "***");
            mSid = info.mSid;    
        }
        
        if (info.mFriendRecommend != null &&
        		info.mFriendRecommend.length() > 0) {
        	mFriendRecommend = info.mFriendRecommend;
        }
        
        if (info.mSysTime != null &&
                info.mSysTime.length() > 0) {
            mSysTime = info.mSysTime;
        }
        
        if (info.mPermission != null) {
            mPermission = info.mPermission;
        }
        
        // The fields from here on are copied without checks, so null values in the incoming config
        // overwrite current ones, and the SMS down-number list is taken by reference and shared
        // with the incoming config.
        mRingConfirm = info.mRingConfirm;
        mLoginType = info.mLoginType;
        mOpenRingtoneType = info.mOpenRingtoneType;
        // Taken from the incoming config's business info through its getter, not from its
        // mOpenringtoneTypeDesc field.
        mOpenringtoneTypeDesc = info.getOpenRingTypeDesc();
        mSMSDownNoList = info.getSMSDownNoList();
        mSMSUpLink = info.mSMSUpLink;
        mSMSUpLinkNo = info.mSMSUpLinkNo;
        
        mPushInfoStartTime = info.getPushInfoStartTime();
        mPushInfoEndTime = info.getPushInfoEndTime();
        mPushInfoInterval = info.getPushInfoInterval();
        // Example: the incoming config has no user ID and the URL is unchanged, so the current
        // business info is dropped; if the URL changed in this merge or an earlier one and
        // mIsUrlChanged is still true, it is kept.
        if (shouldUseUserInfo == false && mIsUrlChanged == false) {
            mUserBussnessInfo = null;
        }
        
        // The account info is always replaced, even by null, and isLogin is then false until a new
        // account is set.
        mAccountInfo = info.mAccountInfo;
        
        mFreeTips = info.mFreeTips;
        mFreeFlowList = info.mFreeFlowList;
        mAppUrl = info.mAppUrl;
        
        // Assigned directly rather than through setSearchHint, so a blank or null incoming hint
        // replaces the current one here.
        mSearchHint = info.getSearchHint();
        mVSearchHint = info.getVSearchHint();
    }
    
    /**
     * Nothing is written when the config is null or its original (not free-flow) base URL is
     * blank; otherwise the config is submitted to CacheForEverHelper in a writer task that targets
     * CONFIG_FILE.
     */
    public static void save(Context context, ConfigInfo config) throws IOException {
        if (config != null && TextLayoutUtils.isNotBlank(config.getOriginalBaseUrl())) {
            CacheForEverHelper.submit(
                    new AsyncWriterThreadPoll.WriterTask(
                        1, 
                        false,
                        CONFIG_FILE, config));
        }
    }

    /**
     * Same as save, but any exception is printed instead of thrown.
     */
    public static void saveSilent(final Context context, final ConfigInfo config) {
        try {
            save(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed stored config or the bundled default; XmlPullParserException and
     * IOException from parsing propagate, and the file stream is closed in every case.
     */
    public static ConfigInfo load(Context context)
            throws IOException, XmlPullParserException {
        FileInputStream fis = null;
        // Each rejection below is signalled by throwing FileNotFoundException, which the catch
        // turns into this flag.
        boolean needResolveFile = false;
        boolean isFirstStart = false;
        // caller and accountInfo carry data from a readable but rejected file into the default
        // config; both stay null when the file does not exist.
        String caller = null;
        AccountInfo accountInfo = null;
        ConfigInfo configInfo = null;
        
        try {
            fis = context.openFileInput(CONFIG_FILE);
            configInfo = ConfigInfoXml.parseStream(fis);
            caller = configInfo.getCaller();
            accountInfo = configInfo.getAccountInfo();
            String baseUrl = configInfo.getBaseUrl();
            
            // Whatever the SharedPreferences copy holds, a blank base URL leads to the default
            // config with the caller cleared; an XmlPullParserException while parsing that copy
            // still propagates.
            if (baseUrl == null || baseUrl.trim().length() <= 0) {
                SharedPreferences preferences = 
                        context.getSharedPreferences(CONFIG_FILE, 0);
                String config = preferences.getString("config", "");
                
                if (TextLayoutUtils.isBlank(config) == false) {
                    ConfigInfo pc = ConfigInfoXml.parseStream(
                            new ByteArrayInputStream(config.getBytes()));
                    
                    if (pc.getBaseUrl() == null || pc.getBaseUrl().trim().length() <= 0) {
                        caller = null;
                        throw new FileNotFoundException();
                    }
                }
                // 基本地址为空时，总是改用默认配置
                caller = null;
                throw new FileNotFoundException();
            } else {
                // A usable base URL with a blank public URL also forces the default config, but
                // the caller is kept.
                String publicUrl = configInfo.getPublicUrl();
                if (publicUrl == null || publicUrl.trim().length() <= 0) {
                    throw new FileNotFoundException();
                }
            }
            
            // 检查是否属于同渠道
            String downFrom = configInfo.getDownFrom();
            // A stored channel that differs from MyApplication.altAppKey forces the defaults but
            // keeps the caller; a null channel passes.
            if (downFrom != null && !downFrom.equalsIgnoreCase(MyApplication.altAppKey)) {
                throw new FileNotFoundException();
            }

            // 检查是否属于同业务集合
            String innerAppId = configInfo.getInnerAppId();
            // A different app key also clears the caller before falling back.
            if (innerAppId != null && !innerAppId.equalsIgnoreCase(MyApplication.appKey)) {
                caller = null;
                throw new FileNotFoundException();
            }
            
            // 如果升级了更新默认配置
            String verName = configInfo.getVersionName();
            // A mismatch with the installed package's version name forces the defaults; if the
            // package lookup fails, the stored config is kept.
            if (verName != null) {
                try {
                    String packageName = context.getPackageName();
                    PackageInfo packageInfo = 
                            context.getPackageManager().getPackageInfo(packageName, 0);
                    if (!verName.equalsIgnoreCase(packageInfo.versionName)) {
                        throw new FileNotFoundException();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            
            configInfo.mIsFirstStart = false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();          
            needResolveFile = true;
        } finally {
            if (fis != null) {
                StreamUtils.close(fis);
            }
        }

        // Fallback: the bundled default XML is parsed, seeded with the recovered caller and
        // account, flagged as first start and passed to save, which skips writing if the default
        // base URL is blank.
        if (needResolveFile) {
            isFirstStart = true;
            
            // 使用默认配置
            configInfo = ConfigInfoXml.parseConfigInfo(context.getResources().getXml(R.xml.default_config));
            configInfo.setCaller(caller);
            
            configInfo.setAccountInfo(accountInfo);
            
            if (isFirstStart) {
                configInfo.mIsFirstStart = true;
            } else {
                configInfo.mIsFirstStart = true;
            }
            
            if (configInfo != null) {
                save(context, configInfo);
            }
        }

        return configInfo;
    }
    
    
    /**
     * 阀值信息中包含的系统时间，毫秒    
     * @param sysTime 服务器系统时间，毫秒
     */
    public void setSystemTime(String sysTime) {
        mSysTime = sysTime;
    }
    
    public String getSysTimeStr() {
        return mSysTime;
    }
    
    /**
     * Throws NumberFormatException when the stored time is null or not a whole number.
     */
    public long getSystemTime() {
        return Long.parseLong(mSysTime);
    }
    
    /**
     * 设置登录校验值
     * @param check 登录所需要的校验值
     */
    public void setCheck(String check) {
        mCheck = check;
    }
    
    public String getCheck() {
        return mCheck;
    }
    
    /** 
     * sharedPref中关于授权时间的字段
     */
    public final static String AUTH_TIME_FILE_NAME = "com.iflytek.ringdiy.auth_time_file_name";
    public final static String AUTH_TIME_KEY = "auth_time_key";
    
    /**
     * 获取登陆使用的授权时间，毫秒
     */
    public static long getAuthTime(Context context) {
        // The current timestamp is the default, so before saveAuthTime has run this returns the
        // current time rather than 0.
        long authTime = Long.parseLong(TimeUtil.currentTimestamp());
        SharedPreferences preferences = 
                context.getSharedPreferences(AUTH_TIME_FILE_NAME, 0);
        authTime = preferences.getLong(AUTH_TIME_KEY, authTime);
        return authTime;
    }
    
    /**
     * 保存授权时间
     */
    public static void saveAuthTime(Context context) {
        // Overwrites any earlier value with the current timestamp; commit writes the change
        // synchronously.
        long authTime = Long.parseLong(TimeUtil.currentTimestamp());
        SharedPreferences preferences = 
                context.getSharedPreferences(AUTH_TIME_FILE_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(AUTH_TIME_KEY, authTime);
        editor.commit();
    }
    
    public String getRingStatus() {
        return mUserBussnessInfo != null ?
            mUserBussnessInfo.getRingStatus() : null;
    }
    
    public String getDiyRingStatus() {
        return mUserBussnessInfo != null ?
                mUserBussnessInfo.getDiyRingStatus() : null;
    }
    
    public boolean isRingtoneSetable() {
        // With no business info, setting a ringtone here and opening the personal ringtone service
        // in isCanOpenDiyRing are both reported as allowed.
        return mUserBussnessInfo != null ? 
                mUserBussnessInfo.isRingtoneEnable() : true;
    }
    
    /**
     * 是否可以开通个性铃声
     */
    public boolean isCanOpenDiyRing() {
        return mUserBussnessInfo != null ?
                mUserBussnessInfo.isCanOpenDiyRing() : true;
    }
    
    public void setSMSUpLink(String smsUpLink) {
        mSMSUpLink = smsUpLink;
    }
    
    public boolean isSupportSMSUpLink(String use2Phone) {
        // Requires an up-link number, the switch set to exactly "1", AppConfigManager ready and a
        // non-null phone argument; the argument's content is not otherwise checked.
        return mSMSUpLinkNo != null && "1".equals(mSMSUpLink) &&
                AppConfigManager.getInstance().isReady() && use2Phone != null;
    }
    
    public void setSMSUpLinkNo(String smsUpLinkNo) {
        this.mSMSUpLinkNo = smsUpLinkNo;
    }
    
    public String getSMSUpLinkNo() {
        return mSMSUpLinkNo;
    }
    
    /**
     * The list starts empty, but after mergeConfig it is the incoming config's list, so additions
     * also show up there.
     */
    public void addSMSDownNo(String number) {
        mSMSDownNoList.add(number);
    }
    
    public List<String> getSMSDownNoList() {
        return mSMSDownNoList;
    }

    public String getPushInfoStartTime() {
        return mPushInfoStartTime;
    }
    
    public void setPushInfoStartTime(String pushInfoStartTime) {
        this.mPushInfoStartTime = pushInfoStartTime;
    }
    
    public String getPushInfoEndTime() {
        return mPushInfoEndTime;
    }
    
    public void setPushInfoEndTime(String pushInfoEndTime) {
        this.mPushInfoEndTime = pushInfoEndTime;
    }
    
    public String getPushInfoInterval() {
        return mPushInfoInterval;
    }
    
    public void setPushInfoInterval(String pushInfoInterval) {
        this.mPushInfoInterval = pushInfoInterval;
    }
    
    /**
     * The account's ID is the only basis of isLogin.
     */
    public String getUserId() {
    	return mAccountInfo != null ? mAccountInfo.mId : null;
    }
    
	public FreeTips getFreeTips() {
		return mFreeTips;
	}
	
	public void setFreeTips(FreeTips tips) {
		mFreeTips = tips;
	}

	/**
	 * Null items are ignored, and the list is created on the first add.
	 */
	public void addFreeFlowItem(FreeFlowItem item) {
		if (item != null) {
			if (mFreeFlowList == null) {
				mFreeFlowList = new ArrayList<FreeFlowItem>();
			}
			mFreeFlowList.add(item);
		}
	}

	public List<FreeFlowItem> getFreeFlowList() {
		return mFreeFlowList;
	}
	
	public void setFreeFlowList(List<FreeFlowItem> free) {
		mFreeFlowList = free;
	}
	
	public void setAppUrl(String appUrl) {
		mAppUrl = appUrl;
	}
	
	public String getAppUrl() {
		return mAppUrl;
	}
	
    @Override
    public String toXML() {
        // Returns null if ConfigInfoXml throws any of the three caught exceptions, after printing
        // the stack trace.
        String xml = null;
        try {
            xml = ConfigInfoXml.toXml(MyApplication.getInstance(), this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return xml;
    }
    
    /**
     * Example: money "25" gives "25"; no account or null money gives "0"; other strings go through
     * NumberParser.parseIntOrZero.
     */
    public String getMoneyCount(){
    	if(mAccountInfo == null){
    		return "0";
    	}
    	
    	if(mAccountInfo.mMoney == null){
    		return "0";
    	}
    	
    	return String.valueOf(NumberParser.parseIntOrZero(mAccountInfo.mMoney));
    }

    /**
     * Long counterpart of getMoneyCount, returning 0 when there is no account or no money value.
     */
    public long getMoney() {
        if (mAccountInfo == null || mAccountInfo.mMoney == null) {
            return 0;
        }
        
        return NumberParser.parseLongOrZero(mAccountInfo.mMoney);
    }

    /**
     * Ignored when there is no account, so a balance set before an account exists is not kept.
     */
    public void setMoneyCount(String money,String frezzmoney) {
    	if(mAccountInfo != null) {
    		mAccountInfo.mMoney = money;
    		mAccountInfo.mFrezzMoney = frezzmoney;
    	}
    }
    
    /**
     * Blank or null values are ignored, keeping the previous hint; mergeConfig bypasses this
     * check.
     */
    public void setSearchHint(String value) {
        if (TextLayoutUtils.isBlank(value) == false) {
            mSearchHint = value;
        }
    }
    
    public String getSearchHint() {
        return mSearchHint;
    }
    
    public void setVSearchHint(String value) {
        if (TextLayoutUtils.isBlank(value) == false) {
            mVSearchHint = value;
        }
    }
    
    public String getVSearchHint() {
        return mVSearchHint;
    }
	
    /**
     * Maps operator types 1 to 3 to full operator names; no account or any other type gives null.
     */
    public String getOptCompanyName(){
    	AccountInfo accountInfo = getAccountInfo();
    	if(accountInfo != null){
    		if(accountInfo.mOptType == 1) return "中国移动";
    		if(accountInfo.mOptType == 2) return "中国联通";
    		if(accountInfo.mOptType == 3) return "中国电信";
    	}
    	
    	return null;
    }
    
    /**
     * Short forms of the same three names, with the same null fallback.
     */
    public String getOptSimpCompanyName(){
    	AccountInfo accountInfo = getAccountInfo();
    	if(accountInfo != null){
    		if(accountInfo.mOptType == 1) return "移动";
    		if(accountInfo.mOptType == 2) return "联通";
    		if(accountInfo.mOptType == 3) return "电信";
    	}
    	
    	return null;
    }
    
    /**
     * Returns a fixed service number for each of types 1 to 3; no account or any other type falls
     * back to the type-1 number.
     */
    public String getOptCompanyCaller(){
    	AccountInfo accountInfo = getAccountInfo();
    	if(accountInfo != null){
    		if(accountInfo.mOptType == 1) return "12530222";
    		if(accountInfo.mOptType == 2) return "10010";
    		if(accountInfo.mOptType == 3) return "10000";
    	}
    	
    	return "12530222";
    }
    
    public String getDiyFee() {
        final UserBussnessInfo businfo = getUserBussnessInfo();
        return businfo != null ? businfo.getDiyFee() : null;
    }
    
    /**
     * Returns the same value as getFreeFlowFee; both read the business info's free-flow fee.
     */
    public String getDiyFreeFlowFee() {
        final UserBussnessInfo businfo = getUserBussnessInfo();
        return businfo != null ? businfo.getFreeFlowFee() : null;
    }
    
	/**
	 * Operator type 2 selects its own resource string; every other case, including no account,
	 * uses the general one.
	 */
	public String getColoringStr(Context context) {
		AccountInfo info = getAccountInfo();
		String str;
		if (info != null && info.mOptType == 2) {
			str = context.getResources().getString(R.string.xuanling);
		}else {
			str = context.getResources().getString(R.string.ring);
		}
		return str;
	}
	
	/**
	 * Same operator-type-2 split as getColoringStr, choosing between the two business-name
	 * resources.
	 */
	public String getBusinessName(Context context) {
		AccountInfo info = getAccountInfo();
		if (info != null && info.mOptType == 2) {
			return context.getString(R.string.unicom_business_name);
		}else {
			return context.getString(R.string.business_name);
		}
	}
}
