/*
 * Shows the signed-in user's current sounds and account shortcuts: the network color ring for the
 * bound phone number, plus the device ringtone, alarm and notification sounds. Each sound can be
 * previewed, and there are entries to change it, open stored or downloaded works, clean caches,
 * send feedback, download the full app and log out. onPageStart clears the local sound fields and
 * loads them on a background executor. The LOAD_INFO_FINISH message then renders them on the
 * handler and re-evaluates login, which, for a logged-in ringtone user with a bound number,
 * queries the color ring on a lazily created Volley queue that answers through onVolleyResponse.
 * Previews use the base playOrStop with the negated button view id as play index, and the player
 * callbacks negate it back to pick which button shows the stop icon and progress. Login and
 * binding flows return through bindCallerSuccess and onPhoneLoginSuccess, where mBLIType says
 * which interrupted action to resume.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.querycurcolorring.DefColorRingResult;
import com.iflytek.http.protocol.querycurcolorring.QueryDefaultRingProtocol;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.FeedbackActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoReader;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.File;
import java.io.IOException;

/**
 * Acts as the click listener for every view wired in createView, as the HttpRequest listener and
 * as the Volley response callback. Each of these network routes ends in
 * onQueryDefaultColorRingResult or onQueryDiyStatusComplete.
 */
public class MineTabFragment extends BaseBLIVFragment implements View.OnClickListener, RequestListener,
        ProtocolResponseAdapter.ResponseCallback {
    public static final int CMD_LOGIN_GET_USERINFO1 = 504;
    protected HttpRequest mReqHandler;
    /**
     * Play type codes go into mWantPlayType when a preview button is clicked and are copied to
     * mCurPlayType in onPlayerStarted. Only these four values make onPlayerStarted mark a button
     * as playing.
     */
    private static final int PLAY_TYPE_COLORRING = 0;
    private static final int PLAY_TYPE_ALARM = 1;
    private static final int PLAY_TYPE_SMS = 2;
    private static final int PLAY_TYPE_DEFAULT_RING = 4;

    /**
     * 资料信息获取完成
     */
    private static final int LOAD_INFO_FINISH = 100001;
    /**
     * Message code whose handler repeats the local sound rendering of onQueryRingsOK without
     * re-evaluating login or the color ring row.
     */
    private static final int REFRESH__INFO_FINISH = 100003;

    /**
     * Registered in createView and unregistered in onDestroy. On the "diy_status_changed" action
     * it redraws the DIY badge and button from the current config.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("diy_status_changed".equals(action)) {
                refreshUserDiyStatus();
            }
        }
    };

    /**
     * Row for the network color ring. It is made visible before a query goes out and again when
     * any query result arrives.
     */
    private RelativeLayout mCRingLayout;
    private ImageView mDiyStatusIcon;
    private AlwaysMarqueeTextView mColorRingTv;
    private AlwaysMarqueeTextView mAlarmTv;
    private AlwaysMarqueeTextView mSmsTv;
    private AlwaysMarqueeTextView mDefaultRingTv;
    private PlayButton mPlayColorRing;
    private PlayButton mPlayAlarm;
    private PlayButton mPlaySms;
    private PlayButton mPlayRingTone;

    /**
     * Written only inside runnables posted through mHandler.postEvent, so background size work
     * never touches the view directly.
     */
    TextView mCacheSizeTv;
    private TextView mSetAlarm;
    private TextView mSetSms;
    private TextView mSetDefaultRing;
    private TextView mSetColorRing;

    private TextView mCallerTv;
    private TextView mUpdateTV;
    private View mAlarmLayout;
    private View mSMSLayout;
    private View mDefaultRingLayout;
    private View mContactRingLayout;
    private View mStoreRingBtn;
    private View mLocalRingBtn;
    private View mOpenDiyBtn;
    private View mLogOutBtn;
    private View mFeedBackBtn;
    private View mCleanCacheBtn;
    private View mCheckUpdateBtn;

    private CustomAskDialog mLogoutDlg;

    /**
     * Play type of the preview that actually started. It lags mWantPlayType until onPlayerStarted
     * runs, so isTheSamePlayableItem can tell a replayed button from a different one.
     */
    private int mCurPlayType = -1;
    /**
     * Play type chosen by the latest preview click. It becomes current only once the player
     * reports a start.
     */
    private int mWantPlayType = -1;

    // 本地默认曲目
    AudioInfo mCurNoti;
    /**
     * The three local sounds are null from onPageStart until mLoadingRingsTask fills them on a
     * background thread. Click handlers and renderers check for null. Their mName is later
     * rewritten in place by formatDiaplayName.
     */
    AudioInfo mCurRingtone;
    AudioInfo mCurAlarm;
    /**
     * Target passed as the "type" extra to SelectRingActivity: 0 color ring, 1 phone ringtone, 2
     * alarm, 3 SMS. onActivityResult only reacts when it is 0.
     */
    private int mSetType;

    /**
     * Last color ring item returned by a successful query. It survives failed queries so the old
     * title stays visible. It is cleared when the user has no login or no bound number, or when
     * the server replies with code "200001".
     */
    private QueryRingResListResult.RingResItem mDefaultRingInfo = null;
    /**
     * Number whose color ring was last requested by showCurCorlorRingLayout. A new query is sent
     * only when this changes or mCRingChanged is set.
     */
    private String mCurCaller;

    /**
     * Set when the color ring picker returns RESULT_OK, so the next showCurCorlorRingLayout
     * re-queries. Cleared by a result carrying an item or by a null (error or cancelled) result.
     */
    private boolean mCRingChanged = false;

    /**
     * Computed by refreshUserChangedInfo from mUserID and the config's current user ID.
     */
    private boolean mIsUserChanged = false;

    private String mUserID;

    private boolean mIsChangingUserIcon = false;

    ImageCache mImageCache;
    /**
     * Created on first use by requestCurColorRing or queryDiyStatus and shared by both. onDestroy
     * stops it and drops it so later use builds a new one.
     */
    RequestQueue mRequestQueue;

    /**
     * The image cache is fetched before delegating, so it is set when cleanCache and
     * calcCacheSizeinBg dereference it on background threads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mImageCache = MyApplication.getInstance().getImageCache();
        super.onCreate(savedInstanceState);
    }

    // 异步加载资料
    private Runnable mLoadingRingsTask = new Runnable() {

        @Override
        public void run() {
            AudioInfoReader reader = new AudioInfoReader();
            mCurRingtone = new AudioInfo(reader.getRingtone(mActivity));
            mCurNoti = new AudioInfo(reader.getNotification(mActivity));
            mCurAlarm = new AudioInfo(reader.getAlarm(mActivity));
            // Sent only after all three fields are assigned, so the handler renders a complete
            // set. Views must not be touched from this thread.
            mHandler.obtainMessage(LOAD_INFO_FINISH).sendToTarget();
        }
    };

    @SuppressLint("InflateParams")
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the base class is responsible for placing the returned view.
        View v = inflater.inflate(R.layout.current_ring_layout, null);

        mUpdateTV = (TextView) v.findViewById(R.id.tv_update);
        mUpdateTV.setText("升级到完整版");
        mOpenDiyBtn = v.findViewById(R.id.open_diyring_btn);
        mCRingLayout = (RelativeLayout) v.findViewById(R.id.cur_colorring_layout);
        mColorRingTv = (AlwaysMarqueeTextView) v.findViewById(R.id.cur_coloring_name);
        mAlarmTv = (AlwaysMarqueeTextView) v.findViewById(R.id.cur_alarm_name);
        mSmsTv = (AlwaysMarqueeTextView) v.findViewById(R.id.cur_sms_name);
        mDefaultRingTv = (AlwaysMarqueeTextView) v.findViewById(R.id.cur_default_ring_name);

        mPlayColorRing = (PlayButton) v.findViewById(R.id.play_colorring);
        mPlayAlarm = (PlayButton) v.findViewById(R.id.play_alarm);
        mPlaySms = (PlayButton) v.findViewById(R.id.play_sms);
        mPlayRingTone = (PlayButton) v.findViewById(R.id.play_default_ring);
        // Each preview button gets the same stop background and start icon. setPlayStatusOnWindow
        // later swaps the icon between start and stop.
        mPlayColorRing.setPauseBgImg(R.drawable.btn_play_stop);
        mPlaySms.setPauseBgImg(R.drawable.btn_play_stop);
        mPlayAlarm.setPauseBgImg(R.drawable.btn_play_stop);
        mPlayRingTone.setPauseBgImg(R.drawable.btn_play_stop);

        mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);

        // Converts 26 dp to pixels for the preview buttons. For example, at a density of 2.0 this
        // gives 52 px, and the cast truncates any fraction.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int contentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, dm);
        mPlayColorRing.setContentSize(contentSize);
        mPlaySms.setContentSize(contentSize);
        mPlayAlarm.setContentSize(contentSize);
        mPlayRingTone.setContentSize(contentSize);

        mSetColorRing = (TextView) v.findViewById(R.id.set_colorring);
        mSetAlarm = (TextView) v.findViewById(R.id.set_alarm);
        mSetSms = (TextView) v.findViewById(R.id.set_sms);
        mSetDefaultRing = (TextView) v.findViewById(R.id.set_default_ring);

        mCallerTv = (TextView) v.findViewById(R.id.cur_caller);

        // Every control routes to onClick, which switches on the view id. A view added here needs
        // a matching case there.
        mOpenDiyBtn.setOnClickListener(this);
        mPlayColorRing.setOnClickListener(this);
        mPlayAlarm.setOnClickListener(this);
        mPlaySms.setOnClickListener(this);
        mPlayRingTone.setOnClickListener(this);

        mSetColorRing.setOnClickListener(this);
        mSetAlarm.setOnClickListener(this);
        mSetSms.setOnClickListener(this);
        mSetDefaultRing.setOnClickListener(this);
        mCRingLayout.setOnClickListener(this);

        mAlarmLayout = v.findViewById(R.id.alarm_layout);
        mAlarmLayout.setOnClickListener(this);
        mSMSLayout = v.findViewById(R.id.sms_layout);
        mSMSLayout.setOnClickListener(this);
        mDefaultRingLayout = v.findViewById(R.id.default_ring_layout);
        mDefaultRingLayout.setOnClickListener(this);
        mContactRingLayout = v.findViewById(R.id.contact_ring_layout);
        mContactRingLayout.setOnClickListener(this);

        mStoreRingBtn = v.findViewById(R.id.store_ring_layout);
        mLocalRingBtn = v.findViewById(R.id.local_ring_layout);
        mStoreRingBtn.setOnClickListener(this);
        mLocalRingBtn.setOnClickListener(this);

        mDiyStatusIcon = (ImageView) v.findViewById(R.id.diy_status_icon);
        // Kept hidden until refreshUserDiyStatus decides, from the config, whether a grey or
        // coloured VIP tag applies.
        mDiyStatusIcon.setVisibility(View.GONE);

        mLogOutBtn = v.findViewById(R.id.logout_btn);
        mCheckUpdateBtn = v.findViewById(R.id.check_update_layout);
        mCleanCacheBtn = v.findViewById(R.id.clean_cache_layout);
        mCacheSizeTv = (TextView) v.findViewById(R.id.clean_cache_size_tv);
        mFeedBackBtn = v.findViewById(R.id.feedback_layout);

        mLogOutBtn.setOnClickListener(this);
        mCheckUpdateBtn.setOnClickListener(this);
        mCleanCacheBtn.setOnClickListener(this);
        mFeedBackBtn.setOnClickListener(this);

        // Registered against the activity, so the matching unregisterReceiver in onDestroy is
        // required to avoid leaking this fragment through the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("diy_status_changed");
        mActivity.registerReceiver(mBroadcastReceiver, filter);

        // Smaller caller text on narrow screens
        if (ScreenUtil.getScreenWidth(mActivity) <= 540) {
            mCallerTv.setTextSize(14);
        }

        return v;
    }

    /**
     * Clears the three local sounds before reloading so a stale path cannot be previewed or shown
     * while the background read runs. The play handlers skip null fields.
     */
    @Override
    public void onPageStart() {
        super.onPageStart();
        mCurRingtone = null;
        mCurNoti = null;
        mCurAlarm = null;
        CacheForEverHelper.submit(mLoadingRingsTask);
    }

    @Override
    public void onResume() {
        // Recomputed on each resume so the label reflects cache growth or cleaning done elsewhere.
        // The result arrives asynchronously through mHandler.
        calcCacheSizeinBg();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in createView. Stopping the Volley queue also drops any
        // color ring or DIY status request still pending.
        mActivity.unregisterReceiver(mBroadcastReceiver);
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    @Override
    public void notifySetColorRingAdapter() {
    }

    public void setShowSeekNew(boolean isShowSeekNew) {
    }

    /**
     * Category -1 is the mode set by this fragment's own preview buttons. A UrlItem maps to an
     * audio cache file derived from its resolved URL, a LocalPlayableItem plays straight from its
     * path, and any other object yields null. In other categories the raw item must be a
     * SuitItem.SuitRing, and the base helper names the file.
     */
    @Override
    protected String formatAudioCacheFileName(Object rawItem) {
        if (mCurPlayCategory == -1) {
            String playCacheFile = null;
            if (rawItem instanceof UrlItem) {
                String httpUrl = ((UrlItem) rawItem).resolveUrl();
                playCacheFile = StoragePaths.getInstance().getAudioCacheFile(httpUrl);
            } else if (rawItem instanceof LocalPlayableItem) {
                playCacheFile = ((LocalPlayableItem) rawItem).resolveUrl();
            }
            return playCacheFile;
        }
        return formatPlayCacheFileBySuitRing((SuitItem.SuitRing) rawItem);
    }

    /**
     * In category -1 the raw item is already the PlayableItem built in onClick, so it is returned
     * as is. Other categories build one from a SuitRing.
     */
    @Override
    protected PlayableItem createPlayableItem(Object rawItem, String playCacheFile) {
        if (mCurPlayCategory == -1) {
            return (PlayableItem) rawItem;
        }
        return createPlayableItemBySuitRing((SuitItem.SuitRing) rawItem, playCacheFile);
    }

    /**
     * All four conditions must hold. The items are compared by identity rather than content, and
     * the play type check stops two rows that share an index from being treated as the same
     * preview.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playingPlayableItem, PlayableItem wantPlayItem,
            int wantCategory, int wantIndex) {
        return mCurPlayType == mWantPlayType && playingPlayableItem == wantPlayItem && mCurPlayIndex == wantIndex
                && mCurPlayCategory == wantCategory;
    }

    /**
     * The user ID is refreshed before the UI, so mUserID and mIsUserChanged are current when
     * refreshUserInfo renders.
     */
    @Override
    protected void onHandleInitLogic() {
        refreshUserChangedInfo();
        refreshUserInfo();
    }

    /**
     * When logged out, the flag becomes true only if no ID was remembered, and the ID is then
     * cleared. When logged in, it is true whenever the current ID differs from the remembered one;
     * for example, remembered null with current "u1" gives true and stores "u1".
     */
    private void refreshUserChangedInfo() {
        mIsUserChanged = false;

        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin()) {
            mIsUserChanged = TextLayoutUtils.isBlank(mUserID) ? true : false;
            mUserID = null;
            return;
        }

        // getUserId must be non-null here, because equals is called on it.
        String curUserID = configInfo.getUserId();
        mIsUserChanged = curUserID.equals(mUserID) ? false : true;
        mUserID = curUserID;
    }

    /**
     * Both logged-in and logged-out paths hide the logout button. A config that is neither logged
     * in nor logged out leaves the DIY views untouched but still renders the color ring row.
     */
    final void refreshUserInfo() {
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin()) {
            mOpenDiyBtn.setVisibility(View.GONE);
            mDiyStatusIcon.setVisibility(View.GONE);
            mLogOutBtn.setVisibility(View.GONE);
        } else if (configInfo.isLogin()) {
            refreshUserDiyStatus();
            mLogOutBtn.setVisibility(View.GONE);
        }

        showCurCorlorRingLayout();
    }

    /**
     * Handles three cases: a logged-in user with a number who is a ringtone user (query when
     * needed), a logged-in user with a number who is not a ringtone user (row shown, no query),
     * and everyone else (a prompt to log in or bind).
     */
    private void showCurCorlorRingLayout() {
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        boolean isLogin = configInfo != null && configInfo.isLogin();
        boolean hasCaller = isLogin && configInfo.hasCaller();
        String newCaller = isLogin ? configInfo.getCaller() : null;
        if (isLogin && hasCaller) {
            mCallerTv.setText("彩铃  " + newCaller);
            UserBussnessInfo userInfo = configInfo.getUserBussnessInfo();
            if (userInfo != null && userInfo.isRingtoneUser()) {
                // The query is repeated only when the caller differs from mCurCaller, compared
                // with !=, or when the picker reported a change through mCRingChanged. Otherwise
                // the last result stays on screen.
                if (mCurCaller != newCaller) {
                    mCurCaller = newCaller;
                    mCRingLayout.setVisibility(View.VISIBLE);
                    requestCurColorRing();
                } else if (mCRingChanged) {
                    requestCurColorRing();
                }
            } else {
                mCRingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Forgetting the caller and the last item means a later login or bind always triggers
            // a fresh query instead of showing another account's ring.
            mCurCaller = null;
            mDefaultRingInfo = null;
            String caller = (isLogin ? "绑定手机号" : "登录");
            String text = "查看彩铃需要" + caller;
            SpannableString spanText = new SpannableString(text);
            UnderlineSpan uSpan = new UnderlineSpan();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(
                    R.color.client_normal_red));
            // The span covers only the action word after the fixed prefix, which is 6 characters.
            // With "登录" the text is 8 characters long and the span runs from 6 to 8; with "绑定手机号"
            // it runs from 6 to 11.
            int beginIndex = "查看彩铃需要".length();
            int endIndex = text.length();
            spanText.setSpan(uSpan, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(colorSpan, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mColorRingTv.setText(spanText);
            mCallerTv.setText(R.string.ring);
            mPlayColorRing.setVisibility(View.GONE);
        }
    }

    /**
     * The callback may arrive off the UI thread, so all work is posted to it. The wait dialog and
     * the timeout timer for this request type are cleared before dispatch, and only type 108 is
     * handled further.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();
                stopTimer(requestTypeId);

                switch (requestTypeId) {
                case 108:
                    onQueryDefaultColorRingResult(result);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * A failed type 108 request is handled like a null result, which keeps the last known title
     * and clears mCRingChanged.
     */
    @Override
    public void onHttpRequestError(int error, final int requestTypeId, String errorMsg) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (requestTypeId == 108) {
                    onQueryDefaultColorRingResult(null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.open_diyring_btn:
            StatisticsUtils.onEvent(mActivity, "minetab_click_openvip");
            onClickOpenDiy();
            break;
        case R.id.cur_colorring_layout:
            onClickColorRingLayout();
            break;
        case R.id.play_colorring:
            // Selects the category -1 mode read by formatAudioCacheFileName and
            // createPlayableItem. It must be set before playOrStop runs.
            mCurPlayCategory = -1;

            // Preview runs only once a ring with an audio URL is known; otherwise the click does
            // nothing.
            if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
                mWantPlayType = PLAY_TYPE_COLORRING;

                String httpUrl = mDefaultRingInfo.getAudioUrl();
                // The URL is rewritten for free-flow before the UrlItem is built, so the cache
                // file name in formatAudioCacheFileName comes from the rewritten URL.
                httpUrl = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, httpUrl);
                // The negated view id is the play index. The player callbacks negate mCurPlayIndex
                // back to a view id to choose the button, so the button id and this index must
                // stay paired.
                playOrStop(new UrlItem(httpUrl, mActivity), -id);

                // Marquee indexes differ from the play type constants: the color ring is marquee 0
                // and play type 0, but the phone ringtone is marquee 1 and play type 4.
                setMarqueeStatus(0);
            }
            break;
        case R.id.set_colorring:
            StatisticsUtils.onEvent(mActivity, "minetab_click_setcolorring");
            mSetType = 0;
            onSetRingtone();
            break;
        case R.id.cur_coloring_name:
            onUnBindedCaller(1);
            break;
        // The row and its set link share one case, so both open the picker with type 1.
        case R.id.default_ring_layout:
        case R.id.set_default_ring:
            StatisticsUtils.onEvent(mActivity, "minetab_click_setphonering");
            mSetType = 1;
            onSetRingtone();
            break;
        case R.id.play_default_ring:
            mCurPlayCategory = -1;
            // mCurRingtone is null between onPageStart and the end of the background load, so
            // early taps are ignored.
            if (mCurRingtone != null && mCurRingtone.mPath != null) {
                mWantPlayType = PLAY_TYPE_DEFAULT_RING;

                String localUrl = mCurRingtone.mPath;
                playOrStop(new LocalPlayableItem(localUrl), -id);

                setMarqueeStatus(1);
            }
            break;
        case R.id.alarm_layout:
        case R.id.set_alarm:
            StatisticsUtils.onEvent(mActivity, "minetab_click_setalarm");
            mSetType = 2;
            onSetRingtone();
            break;
        case R.id.play_alarm:
            mCurPlayCategory = -1;
            if (mCurAlarm != null && mCurAlarm.mPath != null) {
                mWantPlayType = PLAY_TYPE_ALARM;

                String localUrl = mCurAlarm.mPath;
                playOrStop(new LocalPlayableItem(localUrl), -id);

                setMarqueeStatus(2);
            }
            break;
        case R.id.sms_layout:
        case R.id.set_sms:
            StatisticsUtils.onEvent(mActivity, "minetab_click_setsms");
            mSetType = 3;
            onSetRingtone();
            break;
        case R.id.play_sms:
            mCurPlayCategory = -1;
            if (mCurNoti != null && mCurNoti.mPath != null) {
                mWantPlayType = PLAY_TYPE_SMS;

                String localUrl = mCurNoti.mPath;
                playOrStop(new LocalPlayableItem(localUrl), -id);

                setMarqueeStatus(3);
            }
            break;
        case R.id.contact_ring_layout:
            StatisticsUtils.onEvent(mActivity, "minetab_click_setcontactsring");
            onSetContactsRing();
            break;
        case R.id.store_ring_layout:
            StatisticsUtils.onEvent(mActivity, "minetab_click_storering");
            checkEnjoyedList();
            break;
        case R.id.local_ring_layout:
            StatisticsUtils.onEvent(mActivity, "minetab_click_downloadring");
            checkDownloadList();
            break;
        case R.id.feedback_layout:
            StatisticsUtils.onEvent(mActivity, "minetab_click_feedback");
            feedback();
            break;
        case R.id.clean_cache_layout:
            cleanCache();
            break;
        case R.id.check_update_layout:
            StatisticsUtils.onEvent(mActivity, "minetab_click_update");
            updateKuYin();
            break;
        case R.id.logout_btn:
            StatisticsUtils.onEvent(mActivity, "minetab_click_logout");
            logout();
            break;
        default:
            break;
        }
    }

    /**
     * Builds a fixed AppItem describing the full app and hands it to addDownloadTask, which
     * performs the storage and URL checks.
     */
    private void updateKuYin() {
        AppItem item = new AppItem();
        item.mLinkUrl = "http://files.example/client/3009/client.apk";
        item.mAppId = "1000";
        item.mAppName = "酷音铃声";
        item.mAppDesc = "铃声超多，高品质，有美女！";
        item.mAppIcon = "http://files.example/icons/app_icon.png";

        addDownloadTask(item);
    }

    /**
     * Returns quietly when storage space is short. A non-http link shows the download failure tip
     * instead of being queued. Only then is the item passed to the background service.
     */
    private void addDownloadTask(AppItem item) {
        if (!StorageUtils.checkAvailableSpace(mActivity)) {
            return;
        }

        if (!UrlUtils.isHttpUrl(item.mLinkUrl)) {
            toast(R.string.app_download_fail_tips);
            return;
        }
        KuRingManagerService.addDownloadTask(mActivity, item);
        toast("已在后台下载完整版");
    }

    /**
     * Logs a statistics event, then clears the image cache and recursively deletes the audio cache
     * directory on the executor. The label is reset to the empty format on the handler without
     * recomputing the size.
     */
    private void cleanCache() {
        StatPlatformEventManager.flushEvents().addCheckStat("9", "清理缓存", "设置");
        CacheForEverHelper.submit(new Runnable() {

            @Override
            public void run() {
                mImageCache.clear();

                StoragePaths storagePaths = StoragePaths.getInstance();
                storagePaths.deleteRecursive(new File(storagePaths.getAudioCacheDir()));

                mHandler.postEvent(new Runnable() {

                    @Override
                    public void run() {
                        toast(R.string.clear_cache_complete, "");
                        mCacheSizeTv.setText(R.string.clear_cache_empty_format);
                    }
                });
            }
        });
    }

    /**
     * Adds the image cache disk usage to the recursive size of the audio cache directory off the
     * UI thread, then formats the total on the handler.
     */
    private void calcCacheSizeinBg() {
        CacheForEverHelper.submit(new Runnable() {

            @Override
            public void run() {
                long imageCacheSize = mImageCache.getCacheDiskUsage();
                StoragePaths storagePaths = StoragePaths.getInstance();
                final float totalSize = imageCacheSize
                        + storagePaths.getSizeRecursive(new File(storagePaths.getAudioCacheDir()));
                mHandler.postEvent(new Runnable() {

                    @Override
                    public void run() {
                        String sizeText;
                        // Totals under 100 bytes show the empty text. Under 1 MiB the value is
                        // shown in K, for example 51200 bytes gives 50.0. Larger totals are shown
                        // in M, for example 3145728 bytes gives 3.0.
                        if (totalSize < 100) {
                            sizeText = mActivity.getString(R.string.clear_cache_empty_format);
                        } else if (totalSize < 1024 * 1024) {
                            float f = totalSize / 1024;
                            sizeText = mActivity.getString(R.string.clear_cache_in_k_format, f);
                        } else {
                            float f = totalSize / (1024 * 1024);
                            sizeText = mActivity.getString(R.string.clear_cache_in_m_format, f);
                        }
                        mCacheSizeTv.setText(sizeText);
                    }
                });

            }
        });
    }

    private void gotoCheckVip() {
        startActivity(new Intent(mActivity, UpgradeDiyringLvZuanActivity.class), R.anim.push_left_in,
                R.anim.push_right_out);
    }

    /**
     * Not logged in leads to login, and logged in without a number leads to binding. A logged-in
     * user with a number gets no action here, and the id is passed through to the chosen flow.
     */
    private void onUnBindedCaller(int id) {
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if ((configInfo == null || !configInfo.isLogin())) {
            loginWithCallerAtSetColorring(id);
        } else if (!configInfo.hasCaller()) {
            bindCallerAtSetColorring(id);
        }
    }

    /**
     * -1 turns the marquee off on all four rows. Values 0 to 3 start it on exactly one row: 0
     * color ring, 1 default ring, 2 alarm, 3 SMS. Other values change nothing.
     */
    private void setMarqueeStatus(int type) {
        switch (type) {
        case -1:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);
            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);
            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);
            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TextUtils.TruncateAt.END);
            break;
        case 0:
            mColorRingTv.setFocus(true);
            mColorRingTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);
            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);
            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TextUtils.TruncateAt.END);
            break;
        case 1:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);
            mDefaultRingTv.setFocus(true);
            mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);
            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TextUtils.TruncateAt.END);
            break;
        case 2:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);
            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);
            mAlarmTv.setFocus(true);
            mAlarmTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TextUtils.TruncateAt.END);
            break;
        case 3:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);
            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);
            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);
            mSmsTv.setFocus(true);
            mSmsTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            break;
        }
    }

    /**
     * Expects a non-null config. Only a logged-in user with a bound number goes to the picker;
     * others are routed to login or binding.
     */
    private void onClickColorRingLayout() {
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo.isLogin() && configInfo.hasCaller()) {
            mSetType = 0;
            onSetRingtone();
        } else {
            onUnBindedCaller(1);
        }
    }

    /**
     * Stops any preview before leaving the screen. Request code 1000 is what onActivityResult
     * matches to detect a color ring change.
     */
    private void onSetRingtone() {
        stopPlayer();

        final Intent intent = new Intent(mActivity, SelectRingActivity.class);
        intent.putExtra("type", mSetType);
        startActivityForResult(intent, 1000, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Three outcomes. A successful result with an item stores it, shows play when the URL is not
     * blank, clears mCRingChanged and shows the title. A successful result without an item but
     * with code "200001" clears the item and shows the not-set text. Anything else falls through
     * to show the last title or a failure text.
     */
    final void onQueryDefaultColorRingResult(BaseResult response) {
        mCRingLayout.setVisibility(View.VISIBLE);
        if (response != null && response.requestSuccess()) {
            DefColorRingResult colorRingResult = (DefColorRingResult) response;
            if (colorRingResult.mDefColorRingItem != null) {
                mDefaultRingInfo = colorRingResult.mDefColorRingItem;
                if (TextLayoutUtils.isNotBlank(mDefaultRingInfo.getAudioUrl())) {
                    mPlayColorRing.setVisibility(View.VISIBLE);
                }
                mCRingChanged = false;
                mColorRingTv.setText(mDefaultRingInfo.getTitle());
                return;
            }

            if ("200001".equals(response.getReturnCode())) {
                mDefaultRingInfo = null;
                mPlayColorRing.setVisibility(View.GONE);
                mColorRingTv.setText("你还没有设置过彩铃");
                return;
            }
        }

        // The fallthrough keeps the previous ring title when one exists, so a transient failure
        // does not erase it.
        if (mDefaultRingInfo == null) {
            mColorRingTv.setText("获取失败");
            mPlayColorRing.setVisibility(View.GONE);
        } else {
            mColorRingTv.setText(mDefaultRingInfo.getTitle());
        }
        // A null response (error or cancel) clears mCRingChanged to stop repeated queries. A
        // failed response shows the server's description. A successful response with another code
        // leaves the flag as it was.
        if (response == null) {
            mCRingChanged = false;
        } else if (!response.requestSuccess()) {
            toast(response.getReturnDesc());
        }
    }

    /**
     * Expects a non-null config. A blank caller sends nothing and leaves the row as it is.
     * Otherwise it queues the query on the shared Volley queue and shows a loading text until the
     * reply reaches onVolleyResponse.
     */
    private void requestCurColorRing() {
        String caller = AppConfigManager.getInstance().getConfigInfo().getCaller();
        if (!TextLayoutUtils.isBlank(caller)) {
            QueryDefaultRingProtocol queryProtocol = new QueryDefaultRingProtocol(caller);
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mActivity);
            }
            mRequestQueue.add(ProtocolResponseAdapter.createRequest(queryProtocol, this));

            mCRingLayout.setVisibility(View.VISIBLE);
            mColorRingTv.setText("正在获取中...");
        }
    }

    /**
     * Passes the current device ringtone to the contacts screen. It is null if the background load
     * has not finished yet.
     */
    private void onSetContactsRing() {
        stopPlayer();

        final Intent intent = new Intent(mActivity, SetRingForContactsActivity.class);
        intent.putExtra("key_default_ring", mCurRingtone);
        // Hosts that are AnimationActivity get the slide animation; other activities open the
        // screen without it.
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    /**
     * Refreshes the caller label and DIY state after binding, and queries the color ring for
     * ringtone users. If the bind was started from the open-DIY button, mBLIType is reset before
     * resuming so a later success does not repeat that flow.
     */
    @Override
    protected void bindCallerSuccess() {
        String newCaller = AppConfigManager.getInstance().getConfigInfo().getCaller();
        mCallerTv.setText("彩铃  " + newCaller);
        UserBussnessInfo userInfo = AppConfigManager.getInstance().getConfigInfo().getUserBussnessInfo();
        refreshUserDiyStatus();
        if (userInfo != null && userInfo.isRingtoneUser()) {
            requestCurColorRing();
        }
        if (mBLIType == CMD_OPEN_DIYRING) {
            mBLIType = -1;
            getCallerSuccessByOpenDiy();
        }
    }

    /**
     * A login started from the stored-works entry just reopens that list. Any other login
     * re-renders the screen: with a number, the full refresh runs and ringtone users get a color
     * ring query; without one, the generic label is shown.
     */
    @Override
    protected void onPhoneLoginSuccess() {
        if (mBLIType == CMD_LOGIN_REQUEST_LIKEWORK) {
            mBLIType = -1;
            checkEnjoyedList();
        } else {
            if (hasCaller()) {
                refreshUserChangedInfo();
                refreshUserInfo();

                String newCaller = AppConfigManager.getInstance().getConfigInfo().getCaller();
                mCallerTv.setText("彩铃  " + newCaller);
                UserBussnessInfo userInfo = AppConfigManager.getInstance().getConfigInfo().getUserBussnessInfo();
                if (userInfo != null && userInfo.isRingtoneUser()) {
                    requestCurColorRing();
                }
            } else {
                mCallerTv.setText(R.string.ring);
            }
            // Resumes an open-DIY click that needed a login, clearing mBLIType first so it runs
            // once.
            if (mBLIType == CMD_OPEN_DIYRING) {
                mBLIType = -1;
                getCallerSuccessByOpenDiy();
            }
        }
    }

    /**
     * 获取电话号成功，通过开通彩铃跳转
     */
    private void getCallerSuccessByOpenDiy() {
        if (!AppConfigManager.getInstance().getConfigInfo().isCanOpenDiyRing()) {
            mOpenDiyBtn.setVisibility(View.GONE);
        } else {
            mOpenDiyBtn.setVisibility(View.GONE);
            queryDiyStatus();
        }
    }

    /**
     * LOAD_INFO_FINISH renders the local sounds first, then refreshes login state, which may start
     * the color ring query. The local rows therefore appear before the network result.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case LOAD_INFO_FINISH:
            onQueryRingsOK();
            refreshUserChangedInfo();
            refreshUserInfo();
            break;
        // Repeats the rendering of onQueryRingsOK inline. Changes to one copy need the same change
        // in the other.
        case REFRESH__INFO_FINISH:
            if (mCurRingtone != null) {
                String showName = formatDiaplayName(mCurRingtone.mName, mCurRingtone.mPath);
                mCurRingtone.mName = showName;
            }
            if (mCurNoti != null) {
                String showName = formatDiaplayName(mCurNoti.mName, mCurNoti.mPath);
                mCurNoti.mName = showName;
            }
            if (mCurAlarm != null) {
                String showName = formatDiaplayName(mCurAlarm.mName, mCurAlarm.mPath);
                mCurAlarm.mName = showName;
            }

            if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
                mPlayColorRing.setVisibility(View.VISIBLE);
            } else {
                mPlayColorRing.setVisibility(View.GONE);
            }

            if (mCurAlarm != null && mCurAlarm.mPath != null) {
                mPlayAlarm.setVisibility(View.VISIBLE);
            } else {
                mPlayAlarm.setVisibility(View.INVISIBLE);
            }

            if (mCurNoti != null && mCurNoti.mPath != null) {
                mPlaySms.setVisibility(View.VISIBLE);
            } else {
                mPlaySms.setVisibility(View.INVISIBLE);
            }

            if (mCurRingtone != null && mCurRingtone.mPath != null) {
                mPlayRingTone.setVisibility(View.VISIBLE);
            } else {
                mPlayRingTone.setVisibility(View.INVISIBLE);
            }

            if (mCurAlarm != null) {
                mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
            }

            if (mCurNoti != null) {
                mSmsTv.setText(formatLocalRingName(mCurNoti.mName));
            }

            if (mCurRingtone != null) {
                mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
            }

            break;
        }
    }

    /**
     * Trims display names, then sets play button visibility. The local buttons become INVISIBLE so
     * the rows keep their layout, while the color ring button becomes GONE. Finally it writes the
     * row texts, where a blank name shows the placeholder.
     */
    private void onQueryRingsOK() {
        if (mCurRingtone != null) {
            String showName = formatDiaplayName(mCurRingtone.mName, mCurRingtone.mPath);
            mCurRingtone.mName = showName;
        }
        if (mCurNoti != null) {
            String showName = formatDiaplayName(mCurNoti.mName, mCurNoti.mPath);
            mCurNoti.mName = showName;
        }
        if (mCurAlarm != null) {
            String showName = formatDiaplayName(mCurAlarm.mName, mCurAlarm.mPath);
            mCurAlarm.mName = showName;
        }

        if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
            mPlayColorRing.setVisibility(View.VISIBLE);
        } else {
            mPlayColorRing.setVisibility(View.GONE);
        }

        if (mCurAlarm != null && mCurAlarm.mPath != null) {
            mPlayAlarm.setVisibility(View.VISIBLE);
        } else {
            mPlayAlarm.setVisibility(View.INVISIBLE);
        }

        if (mCurNoti != null && mCurNoti.mPath != null) {
            mPlaySms.setVisibility(View.VISIBLE);
        } else {
            mPlaySms.setVisibility(View.INVISIBLE);
        }

        if (mCurRingtone != null && mCurRingtone.mPath != null) {
            mPlayRingTone.setVisibility(View.VISIBLE);
        } else {
            mPlayRingTone.setVisibility(View.INVISIBLE);
        }

        if (mCurAlarm != null) {
            mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
        }

        if (mCurNoti != null) {
            mSmsTv.setText(formatLocalRingName(mCurNoti.mName));
        }

        if (mCurRingtone != null) {
            mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
        }
    }

    /**
     * Receives display names, not paths, despite the parameter name. A blank name gives the "未知"
     * placeholder. Otherwise everything from the first "_" plus the app label is cut, so with a
     * label of "App", "Rain_App" becomes "Rain".
     */
    private String formatLocalRingName(String path) {
        if (TextLayoutUtils.isBlank(path)) {
            return "未知";
        }

        String tempString = "_" + MyApplication.appLabel;
        if (path.contains(tempString)) {
            path = path.substring(0, path.indexOf(tempString));
        }

        return path;
    }

    /**
     * Returns null if either argument is null. The extension is stripped only when the path
     * contains the ring directory at an index above 0; a path that starts with it is not matched.
     * For example, with a ring dir of "/r/", the path "/x/r/a.mp3" and name "a.mp3" give "a". A
     * name with no dot, or with a dot only at index 0, is returned unchanged.
     */
    private String formatDiaplayName(String rawName, String path) {
        if (rawName == null || path == null) {
            return null;
        }
        if (path.indexOf(StoragePaths.getInstance().getRingDir()) > 0) {
            int posIndex = rawName.lastIndexOf(".");
            if (posIndex <= 0) {
                return rawName;
            }
            return rawName.substring(0, posIndex);
        }

        return rawName;
    }

    /**
     * Only a RESULT_OK from the picker opened with code 1000 while mSetType is 0 marks the color
     * ring as changed. The next showCurCorlorRingLayout then re-queries it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.error("devuser", "act result");
        if (resultCode != Activity.RESULT_OK || (requestCode != 1000) || mSetType != 0) {
            return;
        }
        mCRingChanged = true;
    }

    /**
     * Expects a non-null config, and the DIY button ends hidden in every branch. Not allowed to
     * open hides the icon. An allowed, valid status shows the grey tag for non-DIY users and the
     * coloured tag for DIY users. An invalid status hides the icon.
     */
    final void refreshUserDiyStatus() {
        ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
        if (!config.isCanOpenDiyRing()) {
            mOpenDiyBtn.setVisibility(View.GONE);
            mDiyStatusIcon.setVisibility(View.GONE);
        } else {
            if (!config.isDiyRingUser2() && config.isUserDiyRingStatusValid()) {
                mDiyStatusIcon.setVisibility(View.VISIBLE);
                mDiyStatusIcon.setImageResource(R.drawable.tag_vip_grey);
                mOpenDiyBtn.setVisibility(View.GONE);
            } else {
                if (!config.isUserDiyRingStatusValid()) {// 接口异常
                    mOpenDiyBtn.setVisibility(View.GONE);
                    mDiyStatusIcon.setVisibility(View.GONE);
                } else {
                    mDiyStatusIcon.setVisibility(View.VISIBLE);
                    mDiyStatusIcon.setImageResource(R.drawable.tag_vip);
                    mOpenDiyBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Commits the wanted play type now that playback has really begun. The button is then located
     * by negating mCurPlayIndex back to its view id.
     */
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        mCurPlayType = mWantPlayType;
        switch (mCurPlayType) {
        case PLAY_TYPE_COLORRING:
        case PLAY_TYPE_ALARM:
        case PLAY_TYPE_SMS:
        case PLAY_TYPE_DEFAULT_RING:
            setPlayStatusOnWindow(-mCurPlayIndex);
            break;
        default:
            break;
        }
    }

    /**
     * Resets the index first so later clicks are not treated as the same item, then restores all
     * start icons and stops every marquee.
     */
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        mCurPlayIndex = -1;
        setPlayStatusOnWindow(-1);
        setMarqueeStatus(-1);
    }

    /**
     * The index is saved before it is reset. A color ring failure goes to the base error handling,
     * while local sounds get a fixed toast about an unsupported or missing file.
     */
    @Override
    protected void onPlayerError(String errMsg) {
        int playIndex = mCurPlayIndex;
        mCurPlayIndex = -1;
        setPlayStatusOnWindow(-1);
        if (R.id.play_colorring == -playIndex) {
            super.onPlayerError(errMsg);
        } else {
            toast("歌曲无法播放，格式不支持或者文件不存在");
            setPlayStatusOnWindow(-1);
        }
    }

    /**
     * The matching button gets the stop icon and a progress bar sized to the duration the player
     * service reports at call time, and the other three get the start icon. -1 or any unknown id
     * resets all four.
     */
    private void setPlayStatusOnWindow(int curPlayIndex) {
        switch (curPlayIndex) {
        case R.id.play_colorring:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_stop);

            int duration = PlayerHelper.getPlayerService(null).getDuration();
            mPlayColorRing.showProgress(duration);

            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;
        case R.id.play_alarm:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_stop);

            duration = PlayerHelper.getPlayerService(null).getDuration();
            mPlayAlarm.showProgress(duration);

            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;
        case R.id.play_sms:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_stop);

            duration = PlayerHelper.getPlayerService(null).getDuration();
            mPlaySms.showProgress(duration);

            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;
        case R.id.play_default_ring:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_stop);

            duration = PlayerHelper.getPlayerService(null).getDuration();
            mPlayRingTone.showProgress(duration);
            break;
        default:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;
        }
    }

    /**
     * True only for a logged-in user whose caller is neither null nor empty. A whitespace-only
     * caller still counts as present.
     */
    private boolean hasCaller() {
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo == null || !configInfo.isLogin()) {
            return false;
        }

        String caller = configInfo.getCaller();
        return caller == null || caller.equalsIgnoreCase("") ? false : true;
    }

    /**
     * Shows the network timeout toast with a diagnostic text that includes the command id, so the
     * failing request can be identified.
     */
    @Override
    protected void onTickTimeout(int cmd) {
        String desc = "CurrentRingtoneInfoEntity::1,id=" + cmd;
        toast(R.string.network_timeout, desc);
    }

    @Override
    public void onTimeout(TimeoutProgressDialog dialog, int cmd) {
        super.onTimeout(dialog, cmd);
    }

    /**
     * Cancelled requests are treated like null results. Type 234 dismisses the wait dialog shown
     * by queryDiyStatus, while type 221 has no dialog to close because requestCurColorRing shows
     * none.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int requestTypeId, boolean isCancelled) {
        switch (requestTypeId) {
        case 221:
            if (isCancelled || result == null) {
                onQueryDefaultColorRingResult(null);
            } else {
                onQueryDefaultColorRingResult(result);
            }
            break;
        case 234:
            dismissWaitDialog();
            if (isCancelled || result == null) {
                onQueryDiyStatusComplete(null);
            } else {
                onQueryDiyStatusComplete(result);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 点击开通铃声
     */
    private void onClickOpenDiy() {
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo.isLogin() && configInfo.hasCaller()) {
            gotoCheckVip();
        } else {
            loginWithCaller(CMD_OPEN_DIYRING, "请登录");
        }
    }

    /**
     * Sends the status query on the shared Volley queue, with the "3" argument passed unchanged,
     * and shows a wait dialog keyed by the request code. onVolleyResponse dismisses it.
     */
    private void queryDiyStatus() {
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        QueryUserRingStatusRequest request = new QueryUserRingStatusRequest(configInfo.getCaller(), "3");
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mActivity);
        }
        mRequestQueue.add(ProtocolResponseAdapter.createRequest(request, this));
        showWaitDialog(true, 0, request.getRequestCode());
    }

    /**
     * A null or failed result only hides the button. On success both statuses are written into the
     * account info before deciding: DIY users keep the button hidden, and others are sent to the
     * upgrade page.
     */
    private void onQueryDiyStatusComplete(BaseResult result) {
        if (result == null) {
            mOpenDiyBtn.setVisibility(View.GONE);
        } else if (result.requestSuccess()) {
            QueryUserRingStatusResultV5 resultV5 = (QueryUserRingStatusResultV5) result;
            ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
            if (configInfo != null) {
                AccountInfo accountInfo = configInfo.getAccountInfo();
                accountInfo.setUserDIYRingStatus2(resultV5.mDiyRingStatus, true, mActivity);
                accountInfo.setUserRingStatus2(resultV5.mCRingStatus, true);
            }
            if (configInfo.isDiyRingUser2()) {
                mOpenDiyBtn.setVisibility(View.GONE);
            } else {
                gotoCheckVip();
            }
        } else {
            mOpenDiyBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is created once and reused, but its listener is replaced on every call. The
     * isShowing check prevents showing it twice.
     */
    private void logout() {
        StatPlatformEventManager.flushEvents().addCheckStat("9", "点击退出登录", "设置");
        if (mLogoutDlg == null) {
            mLogoutDlg = new CustomAskDialog(mActivity, "你确定要退出登录吗？", null, "退出", null, false);
        }
        mLogoutDlg.setListener(new CustomAskDialog.AskDialogListener() {

            @Override
            public void onClickOk() {
                // Clears the account and business info and persists the config, where a save
                // failure is only printed. It then cancels the background business status query
                // and re-renders, which takes the logged-out path and forgets the caller.
                ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
                if (info != null) {
                    info.setAccountInfo(null);
                    info.setUserBussnessInfo(null);
                    try {
                        ConfigInfo.save(mActivity, info);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                KuRingManagerService.cancelQueryBusinessStatus(mActivity);
                refreshUserInfo();
                stopPlayer();

                if (mRequestQueue != null) {
                    // Drops queued requests tagged 221 so a reply meant for the previous account
                    // cannot repaint the color ring row.
                    mRequestQueue.cancelAll(Integer.valueOf(221));
                }
            }

            @Override
            public void onClickCancel() {
            }
        });
        if (!mLogoutDlg.isShowing()) {
            mLogoutDlg.show();
        }
    }

    private void checkUpdate() {
        final UpdateChecker updateChecker = new UpdateChecker(mActivity, getString(R.string.apk_name),
                AppConfigManager.getInstance().getConfigInfo().getUpdateVersion(), 3);
        updateChecker.setEnabled(false);
        updateChecker.checkVersion();
        updateChecker.setHandler(new UpdateChecker.UpdateHandler() {

            @Override
            public void onDownloadFailEvent() {
            }

            @Override
            public void onCancelUpdate() {
                if (updateChecker.isForceUpdate()) {
                    HomeTabFragmentActivity.isFirstLaunch = true;
                    mActivity.finish();
                }
            }

            @Override
            public void onInstallApk() {
            }

            @Override
            public void onClickUnRemind() {
                super.onClickUnRemind();
            }
        });

    }

    /**
     * Opens feedback with the slide animation when the host supports it.
     */
    private void feedback() {
        final Intent intent = new Intent(mActivity, FeedbackActivity.class);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    /**
     * A logged-out user is sent to login with CMD_LOGIN_REQUEST_LIKEWORK, and onPhoneLoginSuccess
     * reopens this list afterwards. A logged-in user opens the work list with extras "isme", type
     * 3 and "isstorepage".
     */
    private void checkEnjoyedList() {
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin()) {
            loginWithCaller(CMD_LOGIN_REQUEST_LIKEWORK, "请登录");
        } else {
            final Intent intent = new Intent(mActivity, UserWorkActivity.class);
            intent.putExtra("isme", true);
            intent.putExtra("type", 3);
            intent.putExtra("isstorepage", true);
            if (mActivity instanceof AnimationActivity) {
                ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Opens the work list with type 2 and, unlike the stored list, requires no login.
     */
    private void checkDownloadList() {
        final Intent intent = new Intent(mActivity, UserWorkActivity.class);
        intent.putExtra("type", 2);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

}
