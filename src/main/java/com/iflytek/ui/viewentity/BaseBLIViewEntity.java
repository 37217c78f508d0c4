/*
 * Plays ring previews, sets operator color rings and local device ringtones, and sends like, share
 * and comment requests for list-style views built on BaseViewEntity. Playback runs through
 * playOrStop: a cached file is played directly, otherwise the stream goes to a ".tmp" file that
 * onReceivePlayerEvent renames into the cache when the player broadcasts end of stream data.
 * Subclasses supply the item conversion and comparison hooks. The color ring and local ring flows
 * save their target in fields and a command code in mBLIType, detour through login or
 * caller-binding dialogs when needed, and resume from bindCallerSuccess, onPhoneLoginSuccess or
 * onActivityResult. Requests go either through a single HttpRequest handle reported to
 * HttpReqListener or through a Volley queue reported to mVolleyRequestListener, and the wait
 * dialog's tag decides which one a cancel or timeout stops.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheManager;
import com.iflytek.cache.DiskCacheManager;
import com.iflytek.control.LoadMoreScrollListener;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.control.dialog.BaseFreeDialog;
import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.control.dialog.OpenDiyRingToSetRingDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.SetMyWorkPopup;
import com.iflytek.control.dialog.SettingSuccessDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.addcomment.AddCommentProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.RingLabel;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkProtocol;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingByIdV3Protocol;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingByIdProtocol;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorRingProtocol;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.http.protocol.sharedym.ShareDymProtocol;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.playnotification.NotificationPlayer;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.ColorringOpener;
import com.iflytek.ui.bussness.RingOpenDispatcher;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.ClientConfig;
import com.iflytek.ui.helper.DownloadController;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.FreeTipsPrefs;
import com.iflytek.ui.helper.HashHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.DateTimeUtils;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.RingSetter;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.util.List;

/**
 * BLI类ViewEntity的基类。
 */
public abstract class BaseBLIViewEntity extends BaseViewEntity implements OpenRingDialog.OpenRingCallback, OpenDiyRingToSetRingDialog.OpenDiyRingListener,
        ColorringOpener.BussnessUnavailableListener, ColorringOpener.RingOpenListener, DownloadController.DownloadCallback
{
    /**
     * Command codes saved in mBLIType to record which action a login or caller-binding detour
     * interrupted; onActivityResult, bindCallerSuccess and onPhoneLoginSuccess switch on them to
     * resume that action. needCheckPerm treats the numeric range
     * CMD_SET_COLORRING..CMD_SET_LOCAL_RING (1..2) as the commands that need a subscription check,
     * so renumbering either of those two changes which commands get that check.
     */
    public static final int CMD_SET_COLORRING = 1, CMD_SET_LOCAL_RING = 2, CMD_SET_OR_CANCEL_LIKE = 3, CMD_SHARE = 5, CMD_BIND_CALLER = 6, CMD_ADD_LABEL_COMMENT = 7,
            CMD_SHOW_SET_RINTONE_DIALOG = 8, CMD_SHOW_GET_TENCENTUSER_DIALOG = 10, CMD_ADD_USER_LABEL = 11, CMD_ADD_COMMENT = 4, CMD_ADD_EVENT_COMMENT = 17,
            CMD_ENJOY_OR_CANCEL_RING2 = 14, CMD_ENJOY_USER = 12, CMD_SHARE2 = 13, CMD_LOGIN_GET_USERINFO1 = 15, CMD_ENJOY_THEME = 16, CMD_SHARE_THEME = 18,
            CMD_LOGIN_GET_USERINFO2 = 19, CMD_LOGIN_REQUEST_MAKEWORK = 20, CMD_LOGIN_REQUEST_LIKEWORK = 21,
            CMD_LOGIN_REQUEST_DOWNLOADWORK = 22, CMD_LOGIN_KURINGCOMMENTVIEW = 23, CMD_LOGIN_KURING_I_LIKE = 24,
            CMD_LOGIN_REQUEST_ADD_COMMENT = 25, CMD_SET_NEW_DIY_COLORRING = 26;
    /**
     * 标示详情的activity返回的结果值
     */
    public final static int ACTIVITYRESULT_QUERY_DETAIL = 101;
    /**
     * Further request codes, distinct from ACTIVITYRESULT_QUERY_DETAIL so a caller of
     * onActivityResult can tell the results apart; the onActivityResult in this class reacts only
     * to request code 1.
     */
    public final static int ACTIVITYRESULT_LOGIN3 = 102;
    public final static int REQUEST_CODE_SET_SPECIAL = 103;

    protected FriendsDymInfo mCurPlayDymInfo;
    protected QueryRingResListResult.RingResItem mCurPlayRingResItem;
    protected NotifyMenuActivityActionListener mNotifyMenuListener;

    /**
     * 有关Activity改变标题菜单的接口。
     * 
     */
    public interface NotifyMenuActivityActionListener
    {
        /**
         * 当标显示标题栏菜单与小尾巴发生变化时。
         * 
         * @param flag
         */
        void onMenuTitleChange(boolean flag);
    }

    /**
     * @param context
     * @param application
     * @param activity
     */
    public BaseBLIViewEntity(Context context, Application application, AnimationActivity activity)
    {
        // Receivers are not registered here; that happens in onCreate, so an instance does not
        // react to player broadcasts until onCreate has run.
        super(context, application, activity);
    }

    /**
     * The listener is only stored here; subclasses read mNotifyMenuListener to report title-menu
     * changes.
     */
    public void setNotifyMenuListener(NotifyMenuActivityActionListener listener)
    {
        mNotifyMenuListener = listener;
    }

    /**
     * 播放器的听者接口。
     */
    private PlayerEventReceiver mPlayerEventListener = null;

    /**
     * 当前播放项
     */
    protected PlayableItem mCurPlayItem = null;

    /**
     * 当前播放的项的组。
     */
    protected int mCurPlayCategory = -1;

    /**
     * 当前播放项的索引。该索引在同一类内的索引。
     */
    protected int mCurPlayIndex = -1;

    /**
     * bli类型。
     */
    protected int mBLIType = -1;

    /**
     * 条件。
     */
    protected int mCondition = -1;

    /**
     * 音频保存路径。
     */
    protected String mAudioFilePath;

    /**
     * 音频缓存临时文件路径
     */
    protected String mTempFilePath;

    /**
     * Tag of the wait dialog shown while reading contacts; onCancel and onTimeout match on it to
     * stop mContactsFetcherHelper.
     */
    static final int GET_CONTACTS_DIALOGID = 123;

    /**
     * 网络请求监听者。
     */
    private HttpReqListener mReqListener = new HttpReqListener();

    /**
     * 网络请求接口。
     */
    private HttpRequest mReqHandler = null;

    /**
     * Local ring set type handed to DownloadController; onUpdateLocalRingtone treats "1" as alarm
     * and "2" as notification and ignores null or "0".
     */
    protected String mSetType;

    /**
     * Audio URL saved so a local ring, share or save-work request can be replayed with the same
     * URL after login.
     */
    private String mAudioUrl;

    /**
     * Parameters of the pending color ring request; bindCallerSuccess, onPhoneLoginSuccess and
     * onActivityResult replay setColorRing or setColorRingWithDlg from them after a login detour.
     */
    String mWorkType, mName, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName;

    /**
     * Flag saved for a like request interrupted by login and passed back unchanged to
     * requestLikeOrUnLike.
     */
    private boolean mIsLike;

    /**
     * Operator info string of the item being set; hasCRInfoAtOperator checks it against the user's
     * operator before a monthly color ring is offered.
     */
    private String mResOperatorInfo;

    /**
     * Comment parameters saved when addComment has to log in first, replayed by onActivityResult
     * for CMD_ADD_COMMENT.
     */
    protected String mDymId, mCommentWorkId, mDymType, mComentContent;

    /**
     * mIsNormlCR selects the operator monthly path over SetColorRingByIdV3Protocol;
     * mSetSuitOnlyColorring decides whether a resumed suit ring goes through setColorRing or
     * setColorRingWithDlg.
     */
    boolean mIsNormlCR, mSetSuitOnlyColorring;

    /**
     * Forwarded unchanged into SetColorRingByIdV3Protocol and the ring opener.
     */
    boolean mIsUnCheck;

    /**
     * 图谱设置本地铃声的动态信息对象。
     */
    protected FriendsDymInfo mSetLocalInfo = null;
    /**
     * The setLocalRing overloads for dynamic items and resource items each set one of these two
     * and clear the other; the suit-ring overload touches neither.
     */
    protected QueryRingResListResult.RingResItem mSetLocalRing = null;// 标记资源铃声页面设置铃声的信息对象

    protected BaseBLIVFragment.PlayDetailData mCurPlayDetailData;
    protected boolean mIsReqDymForComment;

    /**
     * 标识当前是否正在加载更多。
     */
    public boolean mRequestMoreIng = false;

    /**
     * At most one of these three is non-null after a setColorRing or setDiyWorkColorRing call; it
     * decides which item supplies fresh operator info on resume and which item saveWorkRequest
     * submits.
     */
    protected FriendsDymInfo mSetColorRingDym = null;

    protected QueryRingResListResult.RingResItem mSetColoRingInfo = null;

    protected SuitItem.SuitRing mSetColorRingSuitRing = null;

    /**
     * Kept so that, after a login detour, onActivityResult can resend the same enjoy-user request
     * for CMD_ENJOY_USER.
     */
    protected SetOrCancelEnjoyUserProtocol mSetOrCancelEnjoyUserRequest;

    /**
     * Compared with NotificationPlayer's current play info to decide whether the notification
     * player is showing this view's ring.
     */
    protected NotificationPlayer.PlayInfo mCurNotificationRingItem;

    /**
     * Display name with '*' replaced by 'x'; createDownloadHelper's controller receives it as the
     * download file name.
     */
    protected String mLocalRingName;

    /**
     * Cancelled and cleared by cancelAddLabel, which onDestroy calls.
     */
    private HttpRequest mBackgroundReqHandler;

    /**
     * Passed to each new DownloadController and replaced whenever showSetMyWorkDialog opens a new
     * popup.
     */
    protected SetMyWorkPopup mSetMyWorkWindow;

    /**
     * Contacts fetch in progress, cancelled and cleared when its wait dialog (tag -100 or
     * GET_CONTACTS_DIALOGID) is cancelled or times out.
     */
    ContactsFetcher mContactsFetcherHelper;

    private PlayNotificationClickReceiver mPlayNotificationClickReceiver;

    /**
     * Created at construction from the application context and stopped in onDestroy; onCancel and
     * onTimeout call cancelAll with the dialog tag, which only reaches requests tagged with that
     * same value.
     */
    private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());

    /**
     * Recreated for every download by createDownloadHelper, so it always carries the current
     * mSetType and popup.
     */
    protected DownloadController mDownloadHelper;

    String mWorkId;

    /**
     * Listener given to the caller-binding dialogs opened by bindCaller and
     * bindCallerAtSetColorring.
     */
    private final PhoneLoginDialog.LoginStateListener mPhoneBindListener = new CallerBindListener(this);

    /**
     * Listener given to the login dialogs opened by loginWithCallerAtSetColorring and
     * loginWithCaller.
     */
    private final PhoneLoginDialog.LoginResultListener mPhoneLoginStatusListener = new PhoneLoginResultListener(this);

    /**
     * 查询铃声状态与保存作品请求的回调。
     */
    private ProtocolResponseAdapter.ResponseCallback mVolleyRequestListener = new DiyWorkColorRingCallback(this);

    /**
     * Picks the cache file to look for: with no AAC URL it is the cache file of the audio URL;
     * with an AAC URL it is the AAC cache file if present, else the audio cache file if present,
     * else the AAC cache name again so a new download lands under the AAC name. Example: AAC
     * missing on disk, audio cached → audio cache path.
     */
    protected static final String formatPlayCacheFileByRingItem(QueryRingResListResult.RingResItem item)
    {
        String fileName = null;
        final String audioUrl = item.getAudioUrl(), aacUrl = item.getAACUrl();
        if (TextLayoutUtils.isBlank(aacUrl))
        {// 不存在无损铃声
            fileName = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
        }
        else
        {
            fileName = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
            final String fileName2 = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
            // Falls back to the normal-quality cache only when the lossless one is absent, so an
            // existing lossless copy always wins.
            if (!(new File(fileName).exists()))
            {
                if (new File(fileName2).exists())
                {
                    fileName = fileName2;
                }
                else
                {
                    fileName = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
                }
            }
        }
        return fileName;
    }

    /**
     * Same choice as formatPlayCacheFileByRingItem, except that when both the AAC and audio URLs
     * are blank it returns null, which sends playOrStop down the streaming branch.
     */
    protected static final String formatPlayCacheFileByDym(FriendsDymInfo item)
    {
        String fileName = null;
        final String audioUrl = item.getAudioUrl(), aacUrl = item.getAACUrl();
        if (TextLayoutUtils.isBlank(aacUrl))
        {// 不存在无损铃声
            if (TextLayoutUtils.isBlank(audioUrl))
            {
                fileName = null;
            }
            else
            {
                fileName = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
            }
        }
        else
        {
            fileName = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
            final String fileName2 = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
            if (!(new File(fileName).exists()))
            {
                if (new File(fileName2).exists())
                {
                    fileName = fileName2;
                }
                else
                {
                    fileName = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
                }
            }
        }
        return fileName;
    }

    /**
     * Same choice as formatPlayCacheFileByDym for suit rings, returning null when both URLs are
     * blank.
     */
    protected static final String formatPlayCacheFileBySuitRing(SuitItem.SuitRing item)
    {
        String fileName = null;
        final String audioUrl = item.getAudioUrl(), aacUrl = item.getAACUrl();
        if (TextLayoutUtils.isBlank(aacUrl))
        {// 不存在无损铃声
            if (TextLayoutUtils.isBlank(audioUrl))
            {
                fileName = null;
            }
            else
            {
                fileName = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
            }
        }
        else
        {
            fileName = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
            final String fileName2 = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
            if (!(new File(fileName).exists()))
            {
                if (new File(fileName2).exists())
                {
                    fileName = fileName2;
                }
                else
                {
                    fileName = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
                }
            }
        }
        return fileName;
    }

    /**
     * True only when the notification player has play info and that info matches this view's
     * mCurNotificationRingItem; no play info gives false.
     */
    public boolean isTheCurNotifiRingItem()
    {
        final NotificationPlayer.PlayInfo play_info = NotificationPlayer.getInstance().getPlayInfo();
        return play_info == null ? false : play_info.isSameAs(mCurNotificationRingItem);
    }

    /**
     * Hook called by PlayNotificationClickReceiver when the notification's play button targets
     * this view's ring.
     */
    public void onClickNotificationPlay()
    {
    }

    /**
     * 播放或停止。
     * 
     * @param item
     * @return -1表示播放出错了。
     */
    protected int playOrStop(Object item, int curPlayIndex)
    {
        // Category -1 is stored as mCurPlayCategory, so views without categories compare on index
        // alone.
        return playOrStop(item, -1, curPlayIndex);
    }

    /**
     * 播放或停止。
     * 
     * @param item
     * @return -1表示播放出错了。
     */
    protected int playOrStop(Object item, int curPlayCategory, int curPlayIndex)
    {
        // Returns -1 for no item, no player or an item the subclass cannot convert; 0 when the
        // same item was stopped; 1 when playback was started from cache or stream.
        if (item == null)
            return -1;
        PlayerService player = getPlayer();
        if (player == null)
        {
            return -1;
        }

        int ret = 0;
        PlayState curState = player.getState();
        // Toggle: tapping the row that is preparing or playing stops it instead of restarting; any
        // other state (paused, stopped, other item) falls through and starts this item.
        if (isTheSamePlayableItem(player.getCurrentItem(), mCurPlayItem, curPlayCategory, curPlayIndex)
                && (curState == PlayState.PREPARE || curState == PlayState.PLAYING))
        {
            player.stopPlayback();
            onPlayerStopped();
        }
        else
        {
            // Clears both paths first so a streamdata_end broadcast from an earlier stream cannot
            // rename a stale temp file over this item's cache.
            mTempFilePath = mAudioFilePath = null;
            String fileName = formatAudioCacheFileName(item);
            if (fileName != null)
            {
                // ret is reused as a flag here: 1 when a cached file exists, 0 when the item must
                // be streamed; it is overwritten with 1 once playback starts.
                ret = new File(fileName).exists() ? 1 : 0;
            }
            mCurPlayIndex = curPlayIndex;
            mCurPlayCategory = curPlayCategory;
            if (ret != 0)
            {
                mCurPlayItem = new LocalPlayableItem(fileName);
                // The cached file's entry is removed from DiskCacheManager before the player is
                // handed the file.
                DiskCacheManager.remove(fileName);
                player.playItem(mCurPlayItem);
            }
            else
            {
                // The stream is written to the cache name plus ".tmp", e.g. "x.mp3" streams into
                // "x.mp3.tmp", and only becomes "x.mp3" on streamdata_end.
                final String tempFile = formatAudioTempFileName(fileName);
                mAudioFilePath = fileName;
                mTempFilePath = tempFile;
                if (mTempFilePath != null)
                {
                    // A leftover temp file from an interrupted stream is deleted so the new stream
                    // starts from an empty file.
                    final File ff = new File(mTempFilePath);
                    if (ff.exists())
                        ff.delete();
                }

                // The subclass converts the item; it receives the temp path, which the
                // createPlayableItemBy helpers below pass to UrlItem.setUrl.
                mCurPlayItem = createPlayableItem(item, tempFile);
                if (mCurPlayItem == null)
                {
                    // No playable item means nothing can start, so any current playback is stopped
                    // and the view is told it stopped before returning -1.
                    player.stopPlayback();
                    onPlayerStopped();
                    return -1;
                }
                mCurPlayItem.setUrl(mTempFilePath);
                player.playItem(mCurPlayItem);
                // The buffering hook fires only for items the player reports as playable.
                if (mCurPlayItem.isPlayable())
                    onPlayerBufferStarted(item, curPlayCategory, curPlayIndex, mCurPlayItem);
            }
            ret = 1;
        }
        return ret;
    }

    /**
     * 当播放器缓冲开始时。
     * 
     * @param item
     * @param category
     * @param curPlayIndex
     * @param playableItem
     */
    protected void onPlayerBufferStarted(Object item, int category, int curPlayIndex, PlayableItem playableItem)
    {
    }

    /**
     * Appends ".tmp" to the cache name; a null cache name stays null, which leaves mTempFilePath
     * null and skips the stale-file deletion.
     */
    protected String formatAudioTempFileName(String fileName)
    {
        return fileName == null ? null : fileName + ".tmp";
    }

    /**
     * Converts a list item into a PlayableItem; returning null makes playOrStop stop playback and
     * return -1.
     */
    protected abstract PlayableItem createPlayableItem(Object item, String fileName);

    /**
     * Cache file for an item; returning null skips the cache lookup and forces streaming.
     */
    protected abstract String formatAudioCacheFileName(Object item);

    /**
     * Decides whether the service's current item is this view's item at the given category and
     * index; playOrStop uses it for the stop toggle and stopPlayer for stopping.
     */
    protected abstract boolean isTheSamePlayableItem(PlayableItem curPlayableItem, PlayableItem localPlayableItem, int curCategory, int curIndex);

    /**
     * 停止播放器,仅限于当前的mCurPlayItem。
     */
    protected final void stopPlayer2()
    {
        // Stops only when the service still holds the exact object this view started, so leaving
        // this view does not stop another view's playback.
        PlayerService player = getPlayer();
        if (player == null)
            return;
        if (mCurPlayItem == null)
            return;
        if (player.getCurrentItem() == mCurPlayItem)
            player.stopPlayback();
    }

    /**
     * 停止播放器。
     */
    protected final void stopPlayer()
    {
        // Unlike stopPlayer2, the match is left to the subclass's isTheSamePlayableItem with the
        // stored category and index.
        PlayerService player = getPlayer();
        if (player == null)
            return;
        if (isTheSamePlayableItem(player.getCurrentItem(), mCurPlayItem, mCurPlayCategory, mCurPlayIndex))
        {
            player.stopPlayback();
        }
    }

    /**
     * Records the dynamic item as the single color ring target, refuses while the caller has a
     * ring-opening task in progress, resolves fee, deadline and operator info for the current
     * operator, then runs the common flow with auto-login and statistics on. Without config those
     * three values stay null.
     */
    protected final void setColorRing(FriendsDymInfo item, boolean isUnCheck)
    {
        if (item != null)
        {
            mSetColorRingDym = item;
            mSetColoRingInfo = null;
            mSetColorRingSuitRing = null;

            String operator_info = null, dead_line = null, fee = null;
            final ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
            if (appConfig != null)
            {
                // 检测是否正在开通彩铃
                final String caller = appConfig.getCaller();
                if (caller != null && !"".equals(caller.trim()))
                {
                    final QueryTaskStatusResult.TaskItem task = CacheManager.getTask(caller);
                    if (task != null && (task.openingDiyRing() || task.openingRing()))
                    {
                        toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
                        // The target fields set above are kept even though the request is refused
                        // here.
                        return;
                    }
                }
                operator_info = item.getOperatorInfo(appConfig.getOperator());
                dead_line = item.getDeadLine(appConfig.getOperator());
                fee = item.getFee(appConfig.getOperator());
            }
            mResOperatorInfo = item.mOperator;
            setColorRing(item.mWorkId, item.mWorkType, item.mName, isUnCheck, item.isNormalCR(), fee, dead_line, operator_info, true, true);
        }
    }

    /**
     * Same as the dynamic-item overload, but for a resource list item, using its id, type and
     * title.
     */
    protected final void setColorRing(QueryRingResListResult.RingResItem item, boolean isUnCheck)
    {
        if (item != null)
        {
            mSetColorRingDym = null;
            mSetColoRingInfo = item;
            mSetColorRingSuitRing = null;

            String operator_info = null, dead_line = null, fee = null;
            final ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
            if (appConfig != null)
            {
                // 检测是否正在开通彩铃
                final String caller = appConfig.getCaller();
                if (caller != null && !"".equals(caller.trim()))
                {
                    final QueryTaskStatusResult.TaskItem task = CacheManager.getTask(caller);
                    if (task != null && (task.openingDiyRing() || task.openingRing()))
                    {
                        toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::4");
                        return;
                    }
                }
                operator_info = item.getOperatorInfo(appConfig.getOperator());
                dead_line = item.getDeadLine(appConfig.getOperator());
                fee = item.getFee(appConfig.getOperator());
            }
            mResOperatorInfo = item.mOperator;
            setColorRing(item.getId(), item.getType(), item.getTitle(), isUnCheck, item.isNormalCR(), fee, dead_line, operator_info, true, true);
        }
    }

    /**
     * Suit rings go through setColorRing when only the color ring is wanted, otherwise through
     * setColorRingWithDlg with the suit name; the choice is stored in mSetSuitOnlyColorring so a
     * resume after login takes the same path.
     */
    protected final void setColorRing(SuitItem.SuitRing item, String suitName, boolean isUnCheck, boolean isSuitOnlyColorring)
    {
        if (item != null)
        {
            mSetColorRingDym = null;
            mSetColoRingInfo = null;
            mSetColorRingSuitRing = item;

            final ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
            if (appConfig != null)
            {
                // 检测是否正在开通彩铃
                final String caller = appConfig.getCaller();
                if (caller != null && !"".equals(caller.trim()))
                {
                    final QueryTaskStatusResult.TaskItem task = CacheManager.getTask(caller);
                    if (task != null && (task.openingDiyRing() || task.openingRing()))
                    {
                        toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::5");
                        return;
                    }
                }
            }

            String operator_info = null, dead_line = null, fee = null;
            if (appConfig != null)
            {
                operator_info = item.getOperatorInfo(appConfig.getOperator());
                dead_line = item.getDeadLine(appConfig.getOperator());
                fee = item.getFee(appConfig.getOperator());
            }
            mResOperatorInfo = item.mOperator;
            mSetSuitOnlyColorring = isSuitOnlyColorring;
            if (isSuitOnlyColorring)
            {
                setColorRing(item.mWorkId, item.mWorkType, item.mResName, isUnCheck, item.isNormalCR(), fee, dead_line, operator_info, true, true);
            }
            else
            {
                setColorRingWithDlg(item.mWorkId, item.mWorkType, item.mResName, isUnCheck, item.isNormalCR(), fee, dead_line, operator_info, suitName, true,
                        true);
            }
        }
    }

    /**
     * Stores every argument in fields so the resume paths can replay the call, records statistics
     * only when bStatistic is true (replays pass false to avoid double counting), then detours to
     * login if not logged in, to caller binding if there is no caller, and otherwise hands the
     * request to the shared ColorringOpener.
     */
    final void setColorRing(String workId, String workType, String name, boolean isUnCheck, boolean isNormalCR, String crFee, String crDeadLine,
            String operatorInfo, boolean bAutoLogin, boolean bStatistic)
    {
        // Clears any older pending command; the login and bind helpers below set it again to
        // CMD_SET_COLORRING when they are used.
        mBLIType = -1;

        mWorkId = workId;
        mWorkType = workType;
        mName = name;
        mIsUnCheck = isUnCheck;
        mIsNormlCR = isNormalCR;
        mCRFee = crFee;
        mCRDeadLine = crDeadLine;
        mOperatorInfo = operatorInfo;

        if (bStatistic)
        {
            if (mIsNormlCR)
            {// 资费显示
                StatisticsUtils.onEvent(mActivity, "click_optring_setcolorring");
            }
            else
            {
                StatisticsUtils.onEvent(mActivity, "click_lvzuan_setcolorring");
            }
        }

        final ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
        if (appConfig == null || appConfig.isNotLogin())
        {
            loginWithCallerAtSetColorring(CMD_SET_COLORRING);
        }
        else
        {
            if (!appConfig.hasCaller())
            {
                bindCallerAtSetColorring(CMD_SET_COLORRING);
            }
            else
            {
                // 调用设彩
                ColorringOpener ringOpener = BusinessManager.getInstance().getColorringOpener();
                // The opener is shared through BusinessManager, so callback and unavailable
                // listener are re-pointed at this view on every call.
                ringOpener.setCallback(this);
                ringOpener.setUnavailableListener(this);
                if (mIsNormlCR)
                {// 设置包月彩铃
                    // A monthly operator ring is offered only when the item has color ring info
                    // for the user's operator; otherwise the user is told it cannot be set and the
                    // list is refreshed.
                    if (QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mResOperatorInfo, appConfig.getOperator()))
                    {
                        final SetOperatorColorRingProtocol nor_cr = new SetOperatorColorRingProtocol(appConfig.getUserId(), workId, MyApplication.getInstance()
                                .getCurrentUserId());
                        ringOpener.openColorringConfirm(mActivity, nor_cr, mName, mOperatorInfo, mCRFee, mCRDeadLine, null, bAutoLogin);
                    }
                    else
                    {
                        toast(R.string.cannot_set_colorring_tip, "");
                        notifySetColorRingAdapter();
                    }
                }
                else
                {// 设置炫铃或彩铃
                    final SetColorRingByIdV3Protocol dym_cr = new SetColorRingByIdV3Protocol(appConfig.getUserId(), workId, workType, name, null, isUnCheck,
                            mActivity.getString(R.string.support_free_use), MyApplication.getInstance().getCurrentUserId());
                    // The user's DIY ring status is passed as the last argument of
                    // openColorringSet, where setColorRingWithDlg passes bAutoLogin.
                    boolean flag = appConfig.isDiyRingUser2();
                    // If the user lacks DIY ring status, ring status or ringtone support, the
                    // protocol is told to check ring and DIY status.
                    if (!appConfig.isDiyRingUser2() || !appConfig.isRingUser2() || !appConfig.isRingtoneSetable())
                    {// 设置flag，用以校验炫铃彩铃状态
                        dym_cr.setCheckRingAndDiyStatus(true);
                    }
                    ringOpener.openColorringSet(mActivity, dym_cr, mName, isUnCheck, null, flag);
                }
            }
        }
    }

    /**
     * Same flow as setColorRing, plus the suit name, which is stored for resume and passed to the
     * opener; the monthly confirm always passes true for auto-login.
     */
    final void setColorRingWithDlg(String workId, String workType, String name, boolean isUnCheck, boolean isNormalCR, String crFee, String crDeadLine,
            String operatorInfo, String suitName, boolean bAutoLogin, boolean bStatistic)
    {
        mBLIType = -1;

        mWorkId = workId;
        mWorkType = workType;
        mName = name;
        mSuitName = suitName;
        mIsUnCheck = isUnCheck;
        mIsNormlCR = isNormalCR;
        mCRFee = crFee;
        mCRDeadLine = crDeadLine;
        mOperatorInfo = operatorInfo;

        if (bStatistic)
        {
            if (mIsNormlCR)
            {// 资费显示
                StatisticsUtils.onEvent(mActivity, "click_optring_setcolorring");
            }
            else
            {
                StatisticsUtils.onEvent(mActivity, "click_lvzuan_setcolorring");
            }
        }

        final ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
        if (appConfig == null || appConfig.isNotLogin())
        {
            loginWithCallerAtSetColorring(CMD_SET_COLORRING);
        }
        else
        {
            if (!appConfig.hasCaller())
            {
                bindCallerAtSetColorring(CMD_SET_COLORRING);
            }
            else
            {
                // 调用设彩
                ColorringOpener ringOpener = BusinessManager.getInstance().getColorringOpener();
                ringOpener.setCallback(this);
                ringOpener.setUnavailableListener(this);
                if (mIsNormlCR)
                {// 设置包月彩铃
                    if (QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mResOperatorInfo, appConfig.getOperator()))
                    {
                        final SetOperatorColorRingProtocol nor_cr = new SetOperatorColorRingProtocol(appConfig.getUserId(), workId, MyApplication.getInstance()
                                .getCurrentUserId());
                        ringOpener.openColorringConfirm(mActivity, nor_cr, mName, mOperatorInfo, mCRFee, mCRDeadLine, suitName, true);
                    }
                    else
                    {
                        toast(R.string.cannot_set_colorring_tip, "");
                        notifySetColorRingAdapter();
                    }
                }
                else
                {// 设置炫铃或彩铃
                 // 取得progress
                    if (mWaitDialog == null || !mWaitDialog.isShowing())
                    {
                        showWaitDialog(-1, true, -10000);
                    }
                    ringOpener.setProgressDialog(mWaitDialog);

                    final SetColorRingByIdV3Protocol dym_cr = new SetColorRingByIdV3Protocol(appConfig.getUserId(), workId, workType, name, null, isUnCheck,
                            mActivity.getString(R.string.support_free_use), MyApplication.getInstance().getCurrentUserId());
                    if (!appConfig.isDiyRingUser2() || !appConfig.isRingUser2() || !appConfig.isRingtoneSetable())
                    {// 设置flag，用以校验炫铃彩铃状态
                        dym_cr.setCheckRingAndDiyStatus(true);
                    }
                    ringOpener.openColorringSet(mActivity, dym_cr, mName, isUnCheck, suitName, bAutoLogin);
                }
            }
        }
    }

    /**
     * Every '*' in the name becomes 'x' before it is used as the download name, e.g. "a*b" becomes
     * "axb".
     */
    protected final void setLocalRing(String setType, FriendsDymInfo item)
    {
        if (item != null)
        {
            mSetLocalInfo = item;
            mSetLocalRing = null;
            mLocalRingName = item.mName.replaceAll("[*]", "x");

            setLocalRing(item.mWorkId, item.mWorkType, setType, item.getAudioUrl(), true);
        }
    }

    protected final void setLocalRing(String setType, QueryRingResListResult.RingResItem item)
    {
        // A resource item without a title or audio URL is ignored without any message.
        if (item != null && !TextLayoutUtils.isBlank(item.getTitle()) && !TextLayoutUtils.isBlank(item.getAudioUrl()))
        {
            mSetLocalRing = item;
            mSetLocalInfo = null;
            mLocalRingName = item.getTitle().replaceAll("[*]", "x");

            setLocalRing(item.getId(), item.getType(), setType, item.getAudioUrl(), true);
        }
    }

    protected final void setLocalRing(String setType, SuitItem.SuitRing ring)
    {
        if (ring != null)
        {
            // Unlike the other overloads, mSetLocalInfo and mSetLocalRing are left as they were.
            mLocalRingName = ring.mResName.replaceAll("[*]", "x");
            setLocalRing(ring.mWorkId, ring.mWorkType, setType, ring.getAudioUrl(), true);
        }
    }

    /**
     * Needs free storage; otherwise it toasts and stops before touching any state. The arguments
     * are saved so bindCallerSuccess or onActivityResult can replay the call for
     * CMD_SET_LOCAL_RING.
     */
    protected final void setLocalRing(String workId, String workType, String setType, String audioUrl, boolean bStatistic)
    {
        if (bStatistic)
        {
            StatisticsUtils.onEvent(mActivity, "click_set_localring");// 统计
        }
        if (!StoragePaths.getInstance().hasFreeStorage())
        {
            toast(R.string.sd_inexistence_tips, "BaseBLIViewEntity::6");
            return;
        }

        mBLIType = -1;
        mWorkId = workId;
        mWorkType = workType;
        mSetType = setType;
        mAudioUrl = audioUrl;

        onDownloadRingring(audioUrl);
    }

    /**
     * The download controller is built and started on the UI thread; it takes mSetType from the
     * field, so mSetType must be set before this is called.
     */
    public void onDownloadRingring(final String url3)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                createDownloadHelper(false);
                mDownloadHelper.download(url3, mLocalRingName);
            }
        });
    }

    /**
     * 播放过程中出错时，如果传递了出错的信息，将弹出出错信息 提示用户。子类也可以做相应的处理
     */
    protected void onPlayerError(String err_msg)
    {
        // A message from the player broadcast is shown as is; without one a generic playback error
        // string is used.
        if (err_msg != null)
        {
            toast(err_msg);
        }
        else
        {
            toast(R.string.playback_error, "BaseBLIViewEntity::7");
        }
    }

    protected void onPlayerStarted()
    {
    }

    protected void onPlayerStopped()
    {

    }

    @Override
    protected void onCreate()
    {
        // Player broadcasts are received from onCreate until onDestroy.
        super.onCreate();
        registerReceiver();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clears the load-more flag so a load interrupted by the pause does not block the next
        // one.
        mRequestMoreIng = false;
    }

    @Override
    public void onDestroy()
    {
        // Receivers are removed before stopPlayer2, so the stop it causes no longer reaches
        // onReceivePlayerEvent; background requests and the Volley queue are stopped afterwards.
        super.onDestroy();
        unRegisterReceiver();
        stopPlayer2();
        cancelAddLabel();
        mRequestQueue.stop();
    }

    public void setPlayNotifiExitSecPgFlag()
    {
        // When the notification player is showing this view's ring, error toasts are turned back
        // on and this view's notification item is forgotten.
        final NotificationPlayer.PlayInfo play_info = NotificationPlayer.getInstance().getPlayInfo();
        if (play_info != null && play_info.isSameAs(mCurNotificationRingItem))
        {
            NotificationPlayer.getInstance().enableErrorToast();
            mCurNotificationRingItem = null;
        }
    }

    public void uninitPlayNotification()
    {
        // Releases the notification player only when it is showing this view's ring, leaving
        // another view's notification alone.
        final NotificationPlayer.PlayInfo play_info = NotificationPlayer.getInstance().getPlayInfo();
        if (play_info != null && play_info.isSameAs(mCurNotificationRingItem))
        {
            NotificationPlayer.release();
        }
    }

    /**
     * Registration goes through LocalBroadcastManager, so only broadcasts sent inside this app
     * arrive; the null checks make repeated calls harmless.
     */
    private void registerReceiver()
    {
        // 注册铃声播放器所需的广播
        if (mPlayerEventListener == null)
        {
            mPlayerEventListener = new PlayerEventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.iflytek.ringdiy.requesturl.start");
            filter.addAction("com.iflytek.ringdiy.requesturl.end");
            filter.addAction("com.iflytek.ringdiy.playstatechanged");
            filter.addAction("com.iflytek.ringdiy.playbackcomplete");
            filter.addAction("com.iflytek.ringdiy.playbackprepare");
            filter.addAction("com.iflytek.ringdiy.playbackerror");
            filter.addAction("com.iflytek.ringdiy.volchenged");
            filter.addAction("com.iflytek.ringdiy.buffering");
            filter.addAction("com.iflytek.ringdiy.streamdata_end");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mPlayerEventListener, filter);
        }
        if (mPlayNotificationClickReceiver == null)
        {
            mPlayNotificationClickReceiver = new PlayNotificationClickReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("RPNReceiver.post_play");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mPlayNotificationClickReceiver, filter);
        }
    }

    /**
     * Fields are set back to null so a later registerReceiver call registers again.
     */
    protected void unRegisterReceiver()
    {
        if (mPlayerEventListener != null)
        {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayerEventListener);
            mPlayerEventListener = null;
        }
        if (mPlayNotificationClickReceiver != null)
        {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayNotificationClickReceiver);
            mPlayNotificationClickReceiver = null;
        }
    }

    /*************************************************** 彩铃开通回调 ********************************************************/

    public class PlayerEventReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            onReceivePlayerEvent(context, intent);
        }
    }

    private class PlayNotificationClickReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Reacts only when the notification's ring is this view's ring, so notification clicks
            // meant for other views are ignored.
            if ("RPNReceiver.post_play".equals(intent.getAction()))
            {
                if (isTheCurNotifiRingItem())
                {
                    onClickNotificationPlay();
                }
            }
        }
    }

    /**
     * Ignores broadcasts when there is no player or no action.
     */
    protected void onReceivePlayerEvent(Context context, Intent intent)
    {
        String action = intent.getAction();
        PlayerService player = getPlayer();
        if (player == null || action == null)
        {
            return;
        }
        PlayableItem serviceItem = player.getCurrentItem();
        // Any event while the service holds a different object than mCurPlayItem is taken to mean
        // this view's item is no longer playing, so the view resets through onPlayerStopped.
        if (mCurPlayItem == null || serviceItem == null || mCurPlayItem != serviceItem)
        {
            // 正在播放的项与当前item不一致
            onPlayerStopped();
            return;
        }

        // 显示网络请求开始
        if ("com.iflytek.ringdiy.requesturl.start".equals(action))
        {
        }
        // 网络地址请求结束
        else if ("com.iflytek.ringdiy.requesturl.end".equals(action))
        {
        }
        // 播放状态发生改变
        else if ("com.iflytek.ringdiy.playstatechanged".equals(action))
        {
            // A null state counts as stopped; of the non-null states only PLAYING is acted on, and
            // only for the same item.
            PlayState state = player.getState();
            if (state == null)
            {
                onPlayerStopped();
            }
            else
            {
                switch (state)
                {
                case PLAYING:
                    if (mCurPlayItem.isSameItem(serviceItem))
                    {
                        onPlayerStarted();
                    }
                    break;
                default:
                    break;
                }
            }
        }

        // 播放完成
        else if ("com.iflytek.ringdiy.playbackcomplete".equals(action))
        {
            onPlayerStopped();
        }
        // 播放prepare
        else if ("com.iflytek.ringdiy.playbackprepare".equals(action))
        {
            // Prepare is reported like a start so the row shows its playing state during
            // buffering.
            if (mCurPlayItem.isSameItem(serviceItem))
            {
                onPlayerStarted();
            }
        }
        // 播放出错
        else if ("com.iflytek.ringdiy.playbackerror".equals(action))
        {
            DebugLog.error("PlayerEvent", "播放出错");
            // The error text comes from the "playerrordesc" extra; clearing mCurPlayItem makes
            // later broadcasts fall into the mismatch branch above.
            if (mCurPlayItem.isSameItem(serviceItem))
            {
                final String msg = intent.getStringExtra("playerrordesc");
                onPlayerError(msg);

                mCurPlayItem = null;
            }
        }
        // 流数据接收完毕，将临时文件转为缓存文件
        else if ("com.iflytek.ringdiy.streamdata_end".equals(action))
        {
        	// The finished temp file replaces the cache file: an existing cache file is deleted
        	// first, the temp is renamed to the cache name, its DiskCacheManager entry is removed,
        	// and both paths are cleared so the rename happens once.
        	if(mAudioFilePath != null && mTempFilePath != null)
        	{
        		File file = new File(mAudioFilePath);
        		if(file.exists())
        		{
        			file.delete();
        		}
        		File tmpFile = new File(mTempFilePath);
        		if(tmpFile.exists())
        		{
        			tmpFile.renameTo(file);
        			DiskCacheManager.remove(mAudioFilePath);
        		}
        		mAudioFilePath = null;
        		mTempFilePath = null;
        	}
        }
    }

    @Override
    public void onOpenRingtoneSuccess(BaseResult res)
    {

    }

    @Override
    public void onOrderRingtoneSuccess(final BaseResult res, final int diyCrStatus)
    {
        // The hook and the adapter refresh are posted to mUIHandler and run there.
        mUIHandler.postEvent(new Runnable()
        {
            @Override
            public void run()
            {
                onClickSetOkBtn();
                // 刷新显示
                notifySetColorRingAdapter();
            }
        });

    }
    

    /**
     * Hook run after a color ring order succeeds, before the adapter is refreshed.
     */
    protected void onClickSetOkBtn()
    {
    }

    @Override
    public final void onNoCaller()
    {
        // The opener found no bound number, so caller binding is opened with CMD_SET_COLORRING,
        // which bindCallerSuccess later resumes.
        mUIHandler.postEvent(new Runnable()
        {
            @Override
            public void run()
            {
                bindCallerAtSetColorring(CMD_SET_COLORRING);
            }
        });
    }

    @Override
    public final void onShowFreeActivity(final int condition, final FreeTips item)
    {
        mUIHandler.postEvent(new Runnable()
        {
            @Override
            public void run()
            {
                // The runnable's run is called directly inside the posted task, so the dialog it
                // shows is built on the handler's thread.
                new ShowFreeActivityDialogRunnable(BaseBLIViewEntity.this, condition, item).run();
            }
        });
    }
    
    
    @Override
    public final void onShowFreeActivityExpire(int condition, final FreeTips item, final String msg)
    {

        mUIHandler.postEvent(new Runnable()
        {
            @Override
            public void run()
            {
                // Only the message is shown; a null message shows nothing.
                if (msg != null)
                {
                    toast(msg);
                }
            }
        });
    }

    @Override
    public final void onNeedRegRingtoneUser(int mode, String errCode)
    {
        // Source 1 becomes mCondition, so after binding bindCallerSuccess requires ringtone-user
        // status before resuming.
        registerBussness(mode, errCode, 1);
    }

    @Override
    public void onRingTipError(final String error)
    {
        // 提示错误信息
        mUIHandler.postEvent(new Runnable()
        {
            @Override
            public void run()
            {
                // Dismisses the wait dialog that setColorRingWithDlg showed before showing the
                // error.
                dismissWaitDialog();
                if (error != null)
                {
                    toast(error);
                }
            }
        });
    }

    public void onDownloadLogin()
    {
        // Login is saved as CMD_SET_LOCAL_RING so the download can be replayed through
        // setLocalRing afterwards.
        login(CMD_SET_LOCAL_RING);
    }

    public void onNeedRegRingtone(int mode)
    {
        // Source 2 becomes mCondition, so the resume requires DIY ring status.
        registerBussness(mode, null, 2);
    }

    public void onDownloadTipError(final String errStr)
    {
        mUIHandler.postEvent(new Runnable()
        {
            @Override
            public void run()
            {
                if (errStr != null)
                {
                    toast(errStr);
                }
            }
        });
    }

    public void onBindCaller()
    {
        // Binding is saved as CMD_SET_LOCAL_RING, so bindCallerSuccess resumes the local ring
        // download.
        bindCaller(CMD_SET_LOCAL_RING);
    }

    protected final String getRingTitle(FriendsDymInfo item, String url)
    {
        // Uses the author's formatted nickname as the singer part of the file name.
        return getRingTitle(item.getTitle(), item.mAuthor.formatNickName(), url);
    }

    protected final String getRingTitle(SuitItem.SuitRing ring, String url)
    {
        return getRingTitle(ring.mResName, ring.mSingerName, url);
    }

    protected final String getRingPath(FriendsDymInfo item, String url)
    {
        String title = getRingTitle(item, url);
        // Ring directory plus hashed title; null when both name and singer are blank.
        return title == null ? null : StoragePaths.getInstance().getRingDir() + title;
    }

    protected final String getRingPath(SuitItem.SuitRing ring, String url)
    {
        String title = getRingTitle(ring, url);
        return title == null ? null : StoragePaths.getInstance().getRingDir() + title;
    }

    protected final String getRingPath(QueryRingResListResult.RingResItem item, String url)
    {
        String title = getRingTitle(item, url);
        return title == null ? null : StoragePaths.getInstance().getRingDir() + title;
    }

    protected final String getRingTitle(QueryRingResListResult.RingResItem item, String url)
    {
        return getRingTitle(item.getTitle(), item.mSinger, url);
    }

    /**
     * 由铃声名、歌手名和下载地址生成本地铃声文件名。
     */
    public static final String getRingTitle(String name, String singer, String url)
    {
        if (TextLayoutUtils.isBlank(name) && TextLayoutUtils.isBlank(singer))
        {
            return null;
        }
        // '*' is replaced by 'x' in both parts; a blank part is kept unchanged.
        String _name = TextLayoutUtils.isNotBlank(name) ? name.replaceAll("[*]", "x") : name;
        String _singer = TextLayoutUtils.isNotBlank(singer) ? singer.replaceAll("[*]", "x") : singer;
        // The file name is the hash of "name_tag_singer" plus the extension UrlUtils takes from
        // the URL, so the AAC and normal versions of one ring share the hash and differ only in
        // extension. Example: "Love*" by "Tom" hashes "Lovex_" + tag + "_Tom".
        return HashHelper.hash(_name + "_" + MyApplication.sRingFileTag + "_" + _singer) + UrlUtils.getFileExtension(url);
    }

    protected void createDownloadHelper(boolean showTip)
    {
        // A new controller is built for every download with the ring directory, the current popup
        // and mSetType, and reports back to this view.
        mDownloadHelper = new DownloadController(mContext, StoragePaths.getInstance().getRingDir(), mSetMyWorkWindow, showTip);
        mDownloadHelper.setCallback(this);
        mDownloadHelper.setSetType(mSetType);
    }

    protected final void login(int cmd)
    {
        // Login without a prefilled number; type becomes mBLIType.
        loginWithCaller(cmd, null);
    }

    public void authorizeTencentWeibo()
    {
    }

    protected final void loginBindWeibo(int cmd)
    {
    }

    public void authorizeQQ()
    {
    }

    protected final void bindCaller(int type)
    {
        mBLIType = type;
        // Mode 1 is the plain binding dialog; mode 4 is used when the configuration reports SMS
        // uplink support for this SIM's IMSI, and then the normal button gets its own text.
        int mode = 1;
        String imsi = PhoneInfoMgr.getInstance(mContext).getSubscriberId();
        if (AppConfigManager.getInstance().getConfigInfo().isSupportSMSUpLink(imsi))
        {
            mode = 4;
        }
        PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, mode, null);
        if (mode == 4)
        {
            dialog.setNormalButtonText(mContext.getString(R.string.phone_login_changetype_normal_settip));
        }
        dialog.setStateListener(mPhoneBindListener);
        dialog.show2();
    }

    /**
     * With SMS uplink support a PhoneLoginDialog in mode 4 is used, otherwise a CallerInputDialog
     * in mode 1; both report to mPhoneBindListener.
     */
    protected final void bindCallerAtSetColorring(int type)
    {
        mBLIType = type;
        String imsi = PhoneInfoMgr.getInstance(mContext).getSubscriberId();
        if (AppConfigManager.getInstance().getConfigInfo().isSupportSMSUpLink(imsi))
        {
            PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, 4, null);
            dialog.setStateListener(mPhoneBindListener);
            dialog.setNormalButtonText(mContext.getString(R.string.phone_login_changetype_normal_settip));
            dialog.show2();
        }
        else
        {
            CallerInputDialog dialog = new CallerInputDialog(mContext, 1, null);
            dialog.setCallback(mPhoneBindListener);
            dialog.show();
        }
    }

    /**
     * Login variant for color rings: PhoneLoginDialog mode 5 with SMS uplink support, otherwise
     * CallerInputDialog mode 0, both reporting to mPhoneLoginStatusListener.
     */
    public final void loginWithCallerAtSetColorring(int type)
    {
        mBLIType = type;
        String imsi = PhoneInfoMgr.getInstance(mContext).getSubscriberId();
        if (AppConfigManager.getInstance().getConfigInfo().isSupportSMSUpLink(imsi))
        {
            PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, 5, mPhoneLoginStatusListener);
            dialog.setNormalButtonText(mContext.getString(R.string.phone_login_changetype_normal_settip));
            dialog.show2();
        }
        else
        {
            new CallerInputDialog(mContext, 0, mPhoneLoginStatusListener).show();
        }
    }

    /**
     * Same dialogs as loginWithCallerAtSetColorring, with the given number prefilled.
     */
    public final void loginWithCaller(int type, String caller)
    {
        mBLIType = type;
        String imsi = PhoneInfoMgr.getInstance(mContext).getSubscriberId();
        if (AppConfigManager.getInstance().getConfigInfo().isSupportSMSUpLink(imsi))
        {
            PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, 5, mPhoneLoginStatusListener);
            dialog.setNormalButtonText(mContext.getString(R.string.phone_login_changetype_normal_settip));
            dialog.setCaller(caller);
            dialog.show2();
        }
        else
        {
            CallerInputDialog dialog = new CallerInputDialog(mContext, 0, mPhoneLoginStatusListener);
            dialog.setCaller(caller);
            dialog.show();
        }
    }

    protected void bindCallerSuccess()
    {
        // A pending DIY color ring is simply restarted with whichever item was saved, dynamic item
        // first.
        if (mBLIType == CMD_SET_NEW_DIY_COLORRING)
        {
            if (mSetColorRingDym != null)
                setDiyWorkColorRing(mSetColorRingDym);
            else if (mSetColoRingInfo != null)
                setDiyWorkColorRing(mSetColoRingInfo);
        }
        else if (mBLIType == CMD_SET_COLORRING || mBLIType == CMD_SET_LOCAL_RING)
        {
            // Type and condition are copied and reset before resuming, so a resumed call that
            // starts another detour can store its own command without it being cleared afterwards.
            int type = mBLIType;
            int condition = mCondition;
            mBLIType = -1;
            mCondition = -1;

            ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
            boolean show_set_ring;
            boolean show_open_tip;
            // Condition table: -1 needs only login; 1 needs ringtone-user status; 2 needs DIY
            // status; 3 needs both. Example: condition 1 with no ringtone-user status and opening
            // required on the official website shows the open-type text instead of resuming. Any
            // other condition returns with the state already cleared.
            if (condition == -1)
            {
                show_set_ring = appConfig.isLogin();
                show_open_tip = false;
            }
            else
            {
                switch (condition)
                {
                case 1:
                    show_set_ring = appConfig.isRingtoneUser();
                    show_open_tip = appConfig.isNeedOpenOnOfficeWebsite() && !appConfig.isRingtoneUser();
                    break;
                case 2:
                    show_set_ring = appConfig.isDiyRingUser();
                    show_open_tip = false;
                    break;
                case 3:
                    show_set_ring = appConfig.isDiyRingUser() && appConfig.isRingtoneUser();
                    show_open_tip = appConfig.isNeedOpenOnOfficeWebsite() && !appConfig.isRingtoneUser();
                    break;
                default:
                    return;
                }
            }

            if (show_set_ring)
            {
                if (type == CMD_SET_COLORRING)
                {
                    if (!mIsNormlCR)
                        StatisticsUtils.onEvent(mActivity, "click_lvzuan_loginsuccess");

                    // 检测是否正在开通彩铃
                    if (appConfig != null)
                    {
                        final String caller = appConfig.getCaller();
                        if (caller != null && !"".equals(caller.trim()))
                        {
                            final QueryTaskStatusResult.TaskItem task = CacheManager.getTask(caller);
                            if (task != null && (task.openingDiyRing() || task.openingRing()))
                            {
                                toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::9");
                                return;
                            }
                        }
                    }

                    // Fee, deadline and operator info are re-read from the saved item for the
                    // operator known after binding, replacing values computed before binding.
                    if (appConfig != null)
                    {
                        if (mSetColoRingInfo != null)
                        {
                            mOperatorInfo = mSetColoRingInfo.getOperatorInfo(appConfig.getOperator());
                            mCRDeadLine = mSetColoRingInfo.getDeadLine(appConfig.getOperator());
                            mCRFee = mSetColoRingInfo.getFee(appConfig.getOperator());
                        }
                        else if (mSetColorRingDym != null)
                        {
                            mOperatorInfo = mSetColorRingDym.getOperatorInfo(appConfig.getOperator());
                            mCRDeadLine = mSetColorRingDym.getDeadLine(appConfig.getOperator());
                            mCRFee = mSetColorRingDym.getFee(appConfig.getOperator());
                        }
                        else if (mSetColorRingSuitRing != null)
                        {
                            mOperatorInfo = mSetColorRingSuitRing.getOperatorInfo(appConfig.getOperator());
                            mCRDeadLine = mSetColorRingSuitRing.getDeadLine(appConfig.getOperator());
                            mCRFee = mSetColorRingSuitRing.getFee(appConfig.getOperator());
                        }
                    }

                    // A suit ring that is not color-ring-only resumes through the dialog variant
                    // with the saved suit name; everything else uses setColorRing, with statistics
                    // off to avoid counting twice.
                    if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring)
                    {
                        setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName, true, false);
                    }
                    else
                    {
                        setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, true, false);
                    }
                }
                else if (type == CMD_SET_LOCAL_RING)
                {
                    setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
                }
            }
            else if (show_open_tip)
            {
                toast(appConfig.getOpenRingTypeDesc());
            }
        }
    }

    protected void onPhoneLoginSuccess()
    {
        // Unlike bindCallerSuccess, no subscription condition is checked and mBLIType is not reset
        // here.
        if (mBLIType == CMD_SET_NEW_DIY_COLORRING)
        {// 设置新的灵语彩铃
            if (mSetColorRingDym != null)
                setDiyWorkColorRing(mSetColorRingDym);
            else if (mSetColoRingInfo != null)
                setDiyWorkColorRing(mSetColoRingInfo);
        }
        else if (mBLIType == CMD_SET_COLORRING)
        {
            if (!mIsNormlCR)
                StatisticsUtils.onEvent(mActivity, "click_lvzuan_loginsuccess");// 统计开通用户手机号的按钮

            // 检测是否正在开通彩铃
            ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
            // Same in-progress task check and operator info refresh as bindCallerSuccess before
            // the color ring request is replayed.
            if (appConfig != null)
            {
                final String caller = appConfig.getCaller();
                if (caller != null && !"".equals(caller.trim()))
                {
                    final QueryTaskStatusResult.TaskItem task = CacheManager.getTask(caller);
                    if (task != null && (task.openingDiyRing() || task.openingRing()))
                    {
                        toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::10");
                        return;
                    }
                }
            }

            if (appConfig != null)
            {
                if (mSetColoRingInfo != null)
                {
                    mOperatorInfo = mSetColoRingInfo.getOperatorInfo(appConfig.getOperator());
                    mCRDeadLine = mSetColoRingInfo.getDeadLine(appConfig.getOperator());
                    mCRFee = mSetColoRingInfo.getFee(appConfig.getOperator());
                }
                else if (mSetColorRingDym != null)
                {
                    mOperatorInfo = mSetColorRingDym.getOperatorInfo(appConfig.getOperator());
                    mCRDeadLine = mSetColorRingDym.getDeadLine(appConfig.getOperator());
                    mCRFee = mSetColorRingDym.getFee(appConfig.getOperator());
                }
                else if (mSetColorRingSuitRing != null)
                {
                    mOperatorInfo = mSetColorRingSuitRing.getOperatorInfo(appConfig.getOperator());
                    mCRDeadLine = mSetColorRingSuitRing.getDeadLine(appConfig.getOperator());
                    mCRFee = mSetColorRingSuitRing.getFee(appConfig.getOperator());
                }
            }

            if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring)
            {
                setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName, true, false);
            }
            else
            {
                setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, true, false);
            }
        }
    }

    final void registerBussness(final int mode, final String errCode, final int source)
    {
        // 跳转到手机号码绑定界面
        mUIHandler.postEvent(new Runnable()
        {

            @Override
            public void run()
            {
                // The error code text is shown before binding; mCondition is set first so
                // bindCallerSuccess applies the right check once binding finishes.
                if (errCode != null)
                {
                    toast(errCode);
                }
                mCondition = source;
                // The opener's mode is passed as bindCaller's type argument and so becomes
                // mBLIType.
                bindCaller(mode);
            }
        });
    }

    public void authorizeSinaWeibo()
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful result for request code 1 resumes anything; type and condition are
        // cleared first, as in bindCallerSuccess.
        if (resultCode == Activity.RESULT_OK && requestCode == 1)
        {
            int type = mBLIType;
            int condition = mCondition;
            mBLIType = -1;
            mCondition = -1;

            ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
            boolean show_set_ring;
            boolean show_open_tip;

            // The subscription table applies only when a condition is set and the command is
            // CMD_SET_COLORRING or CMD_SET_LOCAL_RING; every other command only needs login.
            if (condition != -1 && needCheckPerm(type))
            {
                switch (condition)
                {
                case 1:
                    show_set_ring = appConfig.isRingtoneUser();
                    show_open_tip = appConfig.isNeedOpenOnOfficeWebsite() && !appConfig.isRingtoneUser();
                    break;
                case 2:
                    show_set_ring = appConfig.isDiyRingUser();
                    show_open_tip = false;
                    break;
                case 3:
                    show_set_ring = appConfig.isDiyRingUser() && appConfig.isRingtoneUser();
                    show_open_tip = appConfig.isNeedOpenOnOfficeWebsite() && !appConfig.isRingtoneUser();
                    break;
                default:
                    return;
                }
            }
            else
            {
                show_set_ring = appConfig.isLogin();
                show_open_tip = false;
            }

            if (show_set_ring)
            {// 用户登录成功
                switch (type)
                {
                case CMD_SET_COLORRING:// 设置彩铃
                    // Each case replays the saved request with the fields stored before the
                    // detour; statistics are off for the color ring replay.
                    setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, true, false);
                    break;
                case CMD_SET_LOCAL_RING:// 设置本地铃声
                    setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
                    break;
                case CMD_SET_OR_CANCEL_LIKE:
                    requestLikeOrUnLike(mWorkId, mWorkType, mIsLike);
                    break;
                case CMD_ADD_COMMENT:
                    addComment(mDymId, mCommentWorkId, mDymType, mComentContent);
                    break;
                case CMD_ADD_LABEL_COMMENT:
                    break;
                case CMD_SHARE:
                    requestShare(mWorkId, mWorkType, mAudioUrl);
                    break;
                case CMD_ADD_USER_LABEL:
                    break;
                case CMD_ENJOY_USER:
                {
                    // The config is read again so setOrCancelEnjoyUser sees the newly logged-in
                    // user.
                    ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
                    setOrCancelEnjoyUser(mSetOrCancelEnjoyUserRequest, config);
                }
                    break;
                default:
                    // Commands without a case here, such as CMD_SHARE2 or the CMD_LOGIN_* codes,
                    // go to the subclass.
                    handleOtherCommand(type);
                }
            }
            else
            {
                if (show_open_tip)
                {
                    final String title = appConfig.getOpenRingTypeDesc();
                    toast(title);
                }
            }
        }
    }

    protected void handleOtherCommand(int cmd)
    {
    }

    protected final boolean needCheckPerm(int command)
    {
        // True only for codes 1 and 2, the color ring and local ring commands.
        if (command >= CMD_SET_COLORRING && command <= CMD_SET_LOCAL_RING)
            return true;
        return false;
    }

    /**
     * Cancels the tracked RequestFactory request, if any, and forgets its handle.
     */
    private void cancelReq()
    {
        if (mReqHandler != null)
        {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * Without login it opens the login dialog and saves the arguments for onActivityResult; with
     * login it sends SetOrCancelLikeProtocol and shows a 30-second wait dialog tagged with the
     * request code.
     */
    protected final void requestLikeOrUnLike(String workId, String workType, boolean isUnLike)
    {
        ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
        if (appConfig == null || appConfig.isNotLogin())
        {
            login(CMD_SET_OR_CANCEL_LIKE);
            mWorkId = workId;
            mWorkType = workType;
            mIsLike = isUnLike;
        }
        else
        {
            final String wealthUserId = appConfig.getUserId();
            final SetOrCancelLikeProtocol request = new SetOrCancelLikeProtocol(wealthUserId, workId, workType, isUnLike);
            final String param = request.getParams();

            mReqHandler = RequestFactory.create(request, mReqListener, param, mContext);
            showWaitDialog(30000, true, request.getRequestCode());
        }
    }

    class HttpReqListener implements RequestListener
    {
        final BaseBLIViewEntity entity = BaseBLIViewEntity.this;

        @Override
        public void onHttpRequestCompleted(final BaseResult res, final int requestCode)
        {
            // A null result is reported like an error, which only dismisses the wait dialog.
            if (res == null)
            {
                onHttpRequestError(-1, requestCode, null);
                return;
            }
            mUIHandler.postEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissWaitDialog();
                    // Results are routed by type alone: a ShareResult goes to onLikeOrUnLikeOK and
                    // every other result to onEnjoyOrUnEnjoyPerson, whichever request produced it.
                    if (res instanceof ShareResult)
                    {
                        onLikeOrUnLikeOK((ShareResult) res);
                    }
                    else
                    {
                        onEnjoyOrUnEnjoyPerson(res);
                    }
                }
            });
        }

        @Override
        public void onHttpRequestError(final int err_code, final int requestCode, String err_msg)
        {
            // Errors only dismiss the wait dialog; the code and message are not shown.
            mUIHandler.postEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissWaitDialog();
                }
            });
        }
    }

    protected void onLikeOrUnLikeOK(ShareResult shareResult)
    {

    }

    protected final void setOrCancelEnjoyUser(SetOrCancelEnjoyUserProtocol request, ConfigInfo appConifg)
    {
        // The request is saved before the login check so CMD_ENJOY_USER can replay it after login.
        mSetOrCancelEnjoyUserRequest = request;
        if (appConifg == null || appConifg.isNotLogin())
        {
            login(CMD_ENJOY_USER);
        }
        else
        {
            String id = appConifg.getUserId();
            // The request is sent only when the logged-in user id differs from the request's id;
            // it is stamped with the user id first. Example: user "42" enjoying user "42" sends
            // nothing.
            if (!id.equals(mSetOrCancelEnjoyUserRequest.getId()))
            {
                mSetOrCancelEnjoyUserRequest.setUserId(id);
                final String param = mSetOrCancelEnjoyUserRequest.getParams();

                mReqHandler = RequestFactory.create(mSetOrCancelEnjoyUserRequest, mReqListener, param, mContext);
                showWaitDialog(30000, true, mSetOrCancelEnjoyUserRequest.getRequestCode());
            }
        }
    }

    protected void onEnjoyOrUnEnjoyPerson(BaseResult res)
    {

    }

    protected final void requestShare(String workId, String workType, String workUrl)
    {
        ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
        if (appConfig == null || appConfig.isNotLogin())
        {
            // The arguments are saved so onActivityResult can replay the share for CMD_SHARE.
            this.mWorkId = workId;
            this.mWorkType = workType;
            this.mAudioUrl = workUrl;
            login(CMD_SHARE);
        }
        else
        {
            final String user_id = appConfig.getUserId();
            String _workId = workId;
            // The share goes out as SetLocalRingByIdProtocol with "3" as its type and no dynamic
            // id; the wait dialog gets timeout 0.
            final SetLocalRingByIdProtocol request = new SetLocalRingByIdProtocol(user_id, _workId, workType, "3", workUrl, null);
            final String param = request.getParams();

            mReqHandler = RequestFactory.create(request, mReqListener, param, mContext);
            showWaitDialog(0, true, request.getRequestCode());
        }
    }

    protected final void requestWxShare(String workId, String workType, String workUrl, String dymId)
    {
        // No login check: only a config is required, and the dynamic id is sent as well.
        ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
        if (appConfig != null)
        {
            final String user_id = appConfig.getUserId();
            String _workId = workId;
            final SetLocalRingByIdProtocol request = new SetLocalRingByIdProtocol(user_id, _workId, workType, "3", workUrl, dymId);
            final String param = request.getParams();

            mReqHandler = RequestFactory.create(request, mReqListener, param, mContext);
            showWaitDialog(0, true, request.getRequestCode());
        }
    }

    protected void onShareOK(ShareResult res)
    {

    }

    protected void addComment(String dymId, String workId, String dymType, String content)
    {
        ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
        if (appConfig == null || appConfig.isNotLogin())
        {
            // The comment is saved so onActivityResult can replay addComment for CMD_ADD_COMMENT
            // after login.
            this.mDymId = dymId;
            this.mCommentWorkId = workId;
            this.mDymType = dymType;
            this.mComentContent = content;
            login(CMD_ADD_COMMENT);
        }
        else
        {
            final String user_id = appConfig.getUserId();
            final AddCommentProtocol request = new AddCommentProtocol(user_id, dymId, workId, dymType, content);
            final String param = request.getParams();

            mReqHandler = RequestFactory.create(request, mReqListener, param, mContext);
            showWaitDialog(0, true, request.getRequestCode());
        }
    }

    protected void onAddCommentOK()
    {
        dismissWaitDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Only TimeoutProgressDialog carries a tag; other dialogs are ignored.
        if (dialog == null || !(dialog instanceof TimeoutProgressDialog))
        {
            return;
        }
        final int msgId = ((TimeoutProgressDialog) dialog).getTag();
        switch (msgId)
        {
        // Tags -100 and GET_CONTACTS_DIALOGID stop the contacts fetch; 133, 134, 135 and 145
        // cancel the tracked RequestFactory request; 229 and 234 cancel Volley requests tagged
        // with the same value.
        case -100:
            if (mContactsFetcherHelper != null)
            {
                mContactsFetcherHelper.cancel();
                mContactsFetcherHelper = null;
            }
            break;
        case GET_CONTACTS_DIALOGID:// 获取通讯录好友
            if (mContactsFetcherHelper != null)
            {
                mContactsFetcherHelper.cancel();
                mContactsFetcherHelper = null;
            }
            break;
        case 133:
        case 134:
        case 135:
        case 145:
            cancelReq();
            break;
        case 229:
        case 234:
            if (mRequestQueue != null)
            {
                mRequestQueue.cancelAll(msgId);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onTimeout(TimeoutProgressDialog dialog, int msgId)
    {
        // Same routing as onCancel, plus a toast for each case; tag 10 only toasts.
        switch (msgId)
        {
        case -100:
            if (mContactsFetcherHelper != null)
            {
                mContactsFetcherHelper.cancel();
                mContactsFetcherHelper = null;
            }
            toast("未获取到联系人");
            break;
        case 10:
            toast("未获到微博好友动态");
            break;
        case GET_CONTACTS_DIALOGID:// 获取通讯录好友
            if (mContactsFetcherHelper != null)
            {
                mContactsFetcherHelper.cancel();
                mContactsFetcherHelper = null;
            }
            toast("未获取到通讯录好友");
            break;
        case 133:
        case 134:
        case 135:
        case 145:
            cancelReq();
            toast(R.string.network_timeout, "BaseBLIViewEntity::11");
            break;
        case 229:
        case 234:
            if (mRequestQueue != null)
            {
                mRequestQueue.cancelAll(msgId);
            }
            toast(R.string.network_timeout);
            break;
        default:
            break;
        }
    }

    /**
     * 根据铃声动态显示为我的作品信息。通常用于详情界面。
     * 
     */
    public final void showSetMyWorkDialog(View view, final FriendsDymInfo item)
    {
        // Nothing is shown without an anchor view and an item.
        if (view == null || item == null)
        {
            return;
        }
        if (mSetMyWorkWindow != null)
        {
            mSetMyWorkWindow = null;
        }
        // A new popup replaces any previous one; its choice listener gets this view and the item.
        mSetMyWorkWindow = new SetMyWorkPopup(mContext, new SetMyWorkRingChoiceListener(this, item));

        int windowPos[] = new int[2];
        view.getLocationOnScreen(windowPos);
        // The popup is placed just below the anchor on screen: an anchor at (40, 300) with height
        // 60 puts it at (40, 360).
        int offsetX = windowPos[0], offsetY = windowPos[1] + view.getHeight();
        mSetMyWorkWindow.showAtLocation(view, offsetX, offsetY);
        mSetMyWorkWindow.setAnchorView(view);
    }

    final void gotoSetSpecialActivity(String name, String fileName, List<ContactInfo> contacts)
    {
        final File fileObj = new File(fileName);
        // A deleted file only produces a toast; otherwise the popup is closed and the special-ring
        // screen opens with name, path and contacts.
        if (!fileObj.exists())
        {
            toast("文件已经被删除");
        }
        else
        {
            // Only the base file name is passed on to the next screen.
            name = FileNameUtil.getFileBaseName(name); // 提取出文件名
            if (mSetMyWorkWindow != null)
            {
                mSetMyWorkWindow.dismiss();
            }
            ContactListHelper helper = new ContactListHelper(contacts);

            Intent intent = new Intent(mContext, SetSpecialRingActivity.class);
            intent.putExtra("name", name);
            // 准备好要设置的信息，到时候直接在新界面显示即可
            intent.putExtra("path", fileName);
            // Contacts are wrapped in ContactListHelper before being put into the intent.
            intent.putExtra("contacts", helper);

            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);

        }
    }

    protected final void saveUpdateTime(String time)
    {
        // Nothing is saved for a null time or when getUpdateTimeFileName returns null; the value
        // is written under key "time" and committed synchronously.
        if (time != null)
        {
            String fileName = getUpdateTimeFileName();
            if (fileName != null)
            {
                SharedPreferences prefs = mContext.getSharedPreferences(fileName, Application.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("time", time);
                editor.commit();
            }
        }
    }

    protected final String loadUpdateTime()
    {
        // Returns null when the subclass has no preference file or no time was saved yet.
        String fileName = getUpdateTimeFileName();
        if (fileName != null)
        {
            SharedPreferences prefs = mContext.getSharedPreferences(fileName, Application.MODE_PRIVATE);
            return prefs.getString("time", null);
        }
        return null;
    }

    protected String getUpdateTimeFileName()
    {
        // Subclasses return a preference file name to enable saveUpdateTime and loadUpdateTime;
        // the default null disables both.
        return null;
    }

    @Override
    public void execute(WebMusicItem item)
    {
        // Download callback entry; applies the pending set type to the downloaded file.
        onUpdateLocalRingtone(item);
    }

    /**
     * 下载完成后按设置类型将本地文件设为闹钟或短信铃声。
     */
    protected final void onUpdateLocalRingtone(WebMusicItem item)
    {
        // Only set types "1" and "2" do anything here; null, "0" and any other value return, as
        // does a file missing from the ring directory.
        if (item == null || mSetType == null || "0".equals(mSetType))
        {
            return;
        }
        String _fileName = item.getFileName();
        File _resFile = new File(StoragePaths.getInstance().getRingDir() + _fileName);
        if (!_resFile.exists())
        {
            return;
        }
        // The extension is dropped for the ringtone title: "abc.mp3" becomes "abc", while ".mp3"
        // (dot at position 0) is kept whole.
        int lastDotIndex = _fileName.lastIndexOf('.');
        if (lastDotIndex > 0)
            _fileName = _fileName.substring(0, lastDotIndex);

        boolean succ;
        int succMsg;
        int failMsg;
        if ("1".equals(mSetType))
        {
            succ = RingSetter.setAlarm(mContext, _resFile.getAbsolutePath(), _fileName);
            succMsg = R.string.set_alarm_success;
            failMsg = R.string.set_alarm_failed;
        }
        else if ("2".equals(mSetType))
        {
            succ = RingSetter.setNotification(mContext, _resFile.getAbsolutePath(), _fileName);
            succMsg = R.string.set_sms_success;
            failMsg = R.string.set_sms_failed;
        }
        else
        {
            return;
        }

        if (succ)
        {
            toast(succMsg, "BaseBLIViewEntity::14");
        }
        else
        {
            toast(failMsg, "BaseBLIViewEntity::15");
        }
    }

    final void onRingResListResult(QueryRingResListResult result)
    {
    }

    protected void onClickPizzaItem(RingLabel label)
    {
    }

    protected final void requestShareUrl(String workId, String workType)
    {
        final ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
        // Reads the user id without a login check and sends ShareDymProtocol with a 30-second wait
        // dialog.
        final String user_id = appConfig.getUserId();

        final ShareDymProtocol request = new ShareDymProtocol(user_id, workId, workType);
        final String param = request.getParams();

        mReqHandler = RequestFactory.create(request, mReqListener, param, mContext);
        showWaitDialog(30000, true, request.getRequestCode());
    }

    protected void onDynShareUrlGet(ShareResult result)
    {
    }

    protected void onAddLabelAnim()
    {
    }

    public void cancelAddLabel()
    {
        // Cancels the background request handle, if any, and clears it.
        if (mBackgroundReqHandler != null)
        {
            mBackgroundReqHandler.cancel();
            mBackgroundReqHandler = null;
        }
    }

    private View mGetMoreView2;
    final protected void initLoadingLayout2(ListView listView, LoadMoreScrollListener.LoadMoreCallback listener)
    {
        // The footer starts hidden and is toggled by addLoadingLayout2 and removeLoadingLayout2.
        // On older platform versions a ListView footer must be added before setAdapter, so this
        // should run before the adapter is set.
        mGetMoreView2 = LayoutInflater.from(mContext).inflate(R.layout.getmore_progressbar, null);
        mGetMoreView2.setVisibility(View.GONE); // 设置默认不可见
        listView.addFooterView(mGetMoreView2);
        listView.setOnScrollListener(new LoadMoreScrollListener(listener));
    }

    protected final void addLoadingLayout2()
    {
        // Does nothing if initLoadingLayout2 has not been called.
        if (mGetMoreView2 != null)
        {
            mGetMoreView2.setVisibility(View.VISIBLE);
        }
    }

    protected final void removeLoadingLayout2()
    {
        // Hides the footer; also a no-op before initLoadingLayout2.
        if (mGetMoreView2 != null)
        {
            mGetMoreView2.setVisibility(View.GONE);
        }
    }

    protected final void setLocalRing(final WebMusicItem item, final String setType)
    {
        // Unlike onUpdateLocalRingtone, set type "0" here sets the default phone ringtone; "1"
        // sets the alarm and "2" the notification sound, and other values return silently.
        final String _resPath = item.getFileName();
        final String _fullPath = StoragePaths.getInstance().getRingDir() + _resPath;
        File _resFile = new File(_fullPath);
        if (_resFile.exists())
        {
            String _fileName = _resPath; // 设置铃声时将后缀名去掉
            int lastDotIndex = _fileName.lastIndexOf('.');
            if (lastDotIndex > 0)
                _fileName = _fileName.substring(0, lastDotIndex);

            boolean succ;
            int succMsg;
            int failMsg;
            if ("1".equalsIgnoreCase(setType))
            {// 设置为闹钟
                succ = RingSetter.setAlarm(mContext, _resFile.getAbsolutePath(), _fileName);
                succMsg = R.string.set_alarm_success;
                failMsg = R.string.set_alarm_failed;
            }
            else if ("0".equalsIgnoreCase(setType))
            {// 设置为默认
                succ = RingSetter.setRingtone(mContext, _resFile.getAbsolutePath(), _fileName);
                succMsg = R.string.set_ringring_success;
                failMsg = R.string.set_ringring_failed;
            }
            else if ("2".equalsIgnoreCase(setType))
            {// 设置为通知
                succ = RingSetter.setNotification(mContext, _resFile.getAbsolutePath(), _fileName);
                succMsg = R.string.set_sms_success;
                failMsg = R.string.set_sms_failed;
            }
            else
            {
                return;
            }

            // 做出提示
            if (succ)
            {
                toast(succMsg, "BaseBLIViewEntity::19");
            }
            else
            {
                toast(failMsg, "BaseBLIViewEntity::20");
            }
        }
    }

    public final void getContacts()
    {
        // The fetch starts first, then the 30-second wait dialog tagged GET_CONTACTS_DIALOGID is
        // posted to the UI thread so a timeout or cancel can stop the fetcher.
        mContactsFetcherHelper = new ContactsFetcher();
        mContactsFetcherHelper.start(mContext, true, new PhoneFriendsFetchCallback(this));

        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showWaitDialog(30000, true, GET_CONTACTS_DIALOGID);
            }
        });
    }

    /**
     * 获取当前天的新浪微博好友动态
     */
    public void onGetContactsSuccess(WeiboFriends item)
    {

    }

    @Override
    public void onBussnessNotAvailable()
    {
        // Dismisses the wait dialog on the UI thread when the opener reports the service
        // unavailable.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissWaitDialog();
            }
        });
    }

    protected final PlayableItem createPlayableItemByDym(FriendsDymInfo result, String postId)
    {
        // Preference order with an AAC URL: downloaded normal file, then downloaded AAC file, then
        // streaming the AAC URL. Without an AAC URL: downloaded normal file, then streaming the
        // audio URL. Both URLs blank returns null.
        PlayableItem item = null;
        final String audioUrl = result.getAudioUrl(), aacUrl = result.getAACUrl();
        if (TextLayoutUtils.isBlank(aacUrl))
        {
            if (!TextLayoutUtils.isBlank(audioUrl))
            {// 不存在无损铃声
                final String ringPath = getRingPath(result.getTitle(), audioUrl);
                if (ringPath != null && new File(ringPath).exists())
                    item = new LocalPlayableItem(ringPath);
                else
                {
                    // Stream URLs are first rewritten by FreeFlowHelper; postId, which playOrStop
                    // passes as the temp file path, is then set on the UrlItem.
                    final String urlForPlay = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, audioUrl);
                    UrlItem urlItem = new UrlItem(urlForPlay, null);
                    urlItem.setUrl(postId);
                    item = urlItem;
                }
            }
        }
        else
        {// 存在无损铃声
            if (TextLayoutUtils.isNotBlank(audioUrl))
            {
                final String ringPath1 = getRingPath(result.getTitle(), audioUrl);
                if (ringPath1 != null && new File(ringPath1).exists())
                    return new LocalPlayableItem(ringPath1);
            }
            final String ringPath2 = getRingPath(result.getTitle(), aacUrl);
            if (ringPath2 != null && new File(ringPath2).exists())
                item = new LocalPlayableItem(ringPath2);
            else
            {
                final String urlForPlay = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, aacUrl);
                UrlItem urlItem = new UrlItem(urlForPlay, null);
                urlItem.setUrl(postId);

                urlItem.withDuration(4);

                item = urlItem;
            }
        }
        return item;
    }

    protected final PlayableItem createPlayableItemByRingItem(QueryRingResListResult.RingResItem result, String postId)
    {
        // Same preference order as createPlayableItemByDym, using the resource item's title for
        // the local file lookup.
        PlayableItem item = null;
        final String audioUrl = result.getAudioUrl(), aacUrl = result.getAACUrl();
        if (TextLayoutUtils.isBlank(aacUrl))
        {
            if (!TextLayoutUtils.isBlank(audioUrl))
            {// 不存在无损铃声
                final String ringPath = getRingPath(result.getTitle(), audioUrl);
                if (ringPath != null && new File(ringPath).exists())
                    item = new LocalPlayableItem(ringPath);
                else
                {
                    final String urlForPlay = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, audioUrl);
                    UrlItem urlItem = new UrlItem(urlForPlay, null);
                    urlItem.setUrl(postId);
                    item = urlItem;
                }
            }
        }
        else
        {// 存在无损铃声
            if (TextLayoutUtils.isNotBlank(audioUrl))
            {
                final String ringPath1 = getRingPath(result.getTitle(), audioUrl);
                if (ringPath1 != null && new File(ringPath1).exists())
                    return new LocalPlayableItem(ringPath1);
            }
            final String ringPath2 = getRingPath(result.getTitle(), aacUrl);
            if (ringPath2 != null && new File(ringPath2).exists())
                item = new LocalPlayableItem(ringPath2);
            else
            {
                final String urlForPlay = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, aacUrl);
                UrlItem urlItem = new UrlItem(urlForPlay, null);
                urlItem.setUrl(postId);

                urlItem.withDuration(4);

                item = urlItem;
            }
        }
        return item;
    }

    protected final PlayableItem createPlayableItemBySuitRing(SuitItem.SuitRing result, String postId)
    {
        // Same preference order as createPlayableItemByDym, using the suit ring's resource name
        // for the local file lookup.
        PlayableItem item = null;
        final String audioUrl = result.getAudioUrl(), aacUrl = result.getAACUrl();
        if (TextLayoutUtils.isBlank(aacUrl))
        {
            if (!TextLayoutUtils.isBlank(audioUrl))
            {// 不存在无损铃声
                final String ringPath = getRingPath(result.mResName, audioUrl);
                if (ringPath != null && new File(ringPath).exists())
                    item = new LocalPlayableItem(ringPath);
                else
                {
                    final String urlForPlay = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, audioUrl);
                    UrlItem urlItem = new UrlItem(urlForPlay, null);
                    urlItem.setUrl(postId);
                    item = urlItem;
                }
            }
        }
        else
        {// 存在无损铃声
            if (TextLayoutUtils.isNotBlank(audioUrl))
            {
                final String ringPath1 = getRingPath(result.mResName, audioUrl);
                if (ringPath1 != null && new File(ringPath1).exists())
                    return new LocalPlayableItem(ringPath1);
            }
            final String ringPath2 = getRingPath(result.mResName, aacUrl);
            if (ringPath2 != null && new File(ringPath2).exists())
                item = new LocalPlayableItem(ringPath2);
            else
            {
                final String urlForPlay = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, aacUrl);
                UrlItem urlItem = new UrlItem(urlForPlay, null);
                urlItem.setUrl(postId);

                urlItem.withDuration(4);

                item = urlItem;
            }
        }
        return item;
    }

    protected final PlayerService getPlayer()
    {
        // May return null; the callers in this class check for it.
        return PlayerHelper.getPlayerService(mActivity);
    }

    protected final void showFreeTipDialog()
    {
        // The free-use dialog shows only when the client supports free use, the user is logged in,
        // the free tips are marked as taken and the tip for that activity id has not been shown
        // yet.
        if (ClientConfig.supportsFreeUse(mContext))
        {
            ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
            if (appConfig != null && appConfig.isLogin() && appConfig.getFreeTips() != null)
            {
                FreeTips freeTips = appConfig.getFreeTips();
                if (freeTips.isTake() && !FreeTipsPrefs.isFreeTipShown(mContext, freeTips.mActId))
                {
                    new FreeActivityDialog(mContext, freeTips, new BaseFreeDialog.FreeActivityListener()
                    {
                        @Override
                        public void onGetFreeActivitySuccess(String msg, String url)
                        {
                            // A successful claim refreshes the list so fee displays update.
                            notifySetColorRingAdapter();
                        }

                        @Override
                        public void onGetFreeActivityLater(String url)
                        {
                        }

                        @Override
                        public void onGetFreeFailed(String url)
                        {
                        }

                        @Override
                        public void onOpenDiyringSuccess(String msg)
                        {
                        }
                    }).showDialog();
                    // The activity id is marked as shown as soon as the dialog is opened, so each
                    // activity id triggers the dialog once.
                    FreeTipsPrefs.setFreeTipShown(mContext, freeTips.mActId);
                }
            }
        }
    }

    protected void gotoRingDetailActivity(FriendsDymInfo item, int category, int index, boolean unused, boolean reqForComment, String fromType,
            String fromActId, String fromActName)
    {
        // The detail screen is opened for a result with ACTIVITYRESULT_QUERY_DETAIL.
        Intent intent = new Intent(mContext, RingDetailActivity.class);
        intent.putExtra("workid", item.mWorkId);
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_actid", fromActId);
        intent.putExtra("from_actname", fromActName);
        if (reqForComment)
        {
            intent.putExtra("reqforcomment", true);
        }
        PlayerService player = getPlayer();
        PlayState state = player == null ? null : player.getState();
        PlayableItem curItem = player == null ? null : player.getCurrentItem();
        // "is_play" is added only when this view's row at the same category and index is the
        // player's current object and is playing, so the detail screen can continue that playback.
        if (mCurPlayCategory == category && mCurPlayIndex == index && state == PlayState.PLAYING && curItem == mCurPlayItem)
        {
            intent.putExtra("is_play", true);
        }
        mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in, R.anim.push_right_out);
    }

    protected void gotoRingDetailActivity(QueryRingResListResult.RingResItem item, int category, int index, boolean reqForComment, String fromType,
            String fromActId, String fromActName)
    {
        // Same as the dynamic-item overload, keyed by the resource item's id.
        String id = item.getId();
        Intent intent = new Intent(mContext, RingDetailActivity.class);
        intent.putExtra("workid", id);
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_actid", fromActId);
        intent.putExtra("from_actname", fromActName);
        if (reqForComment)
        {
            intent.putExtra("reqforcomment", true);
        }
        PlayerService player = getPlayer();
        PlayState state = player == null ? null : player.getState();
        PlayableItem curItem = player == null ? null : player.getCurrentItem();
        if (mCurPlayCategory == category && mCurPlayIndex == index && state == PlayState.PLAYING && curItem == mCurPlayItem)
        {
            intent.putExtra("is_play", true);
        }
        mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in, R.anim.push_right_out);
    }

    protected void gotoRingDetailActivity(String workId, String unused, boolean reqForComment, String fromType, String fromActId, String fromActName,
            int category, int index)
    {
        // Same as the other overloads, using mActivity as the intent context and taking the work
        // id directly.
        Intent intent = new Intent(mActivity, RingDetailActivity.class);
        intent.putExtra("workid", workId);
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_actid", fromActId);
        intent.putExtra("from_actname", fromActName);
        if (reqForComment)
        {
            intent.putExtra("reqforcomment", true);
        }
        PlayerService player = getPlayer();
        PlayState state = player == null ? null : player.getState();
        PlayableItem curItem = player == null ? null : player.getCurrentItem();
        if (mCurPlayCategory == category && mCurPlayIndex == index && state == PlayState.PLAYING && curItem == mCurPlayItem)
        {
            intent.putExtra("is_play", true);
        }
        mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in, R.anim.push_right_out);
    }

    public static final String formatRefreshTime()
    {
        // Prefixes the current time to the minute with a refresh label.
        return "更新时间：" + DateTimeUtils.getNowDateMinute();
    }

    /**
     * 取得下载地址：本地已有无损铃声或普通铃声都不存在时优先使用无损地址。
     */
    protected final String getDownloadUrl(QueryRingResListResult.RingResItem item)
    {
        if (item == null)
        {
            return null;
        }
        String url = item.getAudioUrl();
        final String aacUrl = item.getAACUrl();
        if (!TextLayoutUtils.isBlank(aacUrl))
        {
            final String ringPath = getRingPath(item, url);
            final String aacRingPath = getRingPath(item, aacUrl);
            final String aacCache = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
            final String audioCache = StoragePaths.getInstance().getAudioCacheFile(url);
            if (new File(aacCache).exists() || new File(aacRingPath).exists())
            {
                url = aacUrl;
            }
            else if (!new File(audioCache).exists() && !new File(ringPath).exists())
            {
                url = aacUrl;
            }
        }
        return url;
    }

    protected final String getDownloadUrl(FriendsDymInfo item)
    {
        // Same rule as the resource item overload, using the dynamic item's title and author for
        // local file names.
        if (item == null)
        {
            return null;
        }
        String url = item.getAudioUrl();
        final String aacUrl = item.getAACUrl();
        if (!TextLayoutUtils.isBlank(aacUrl))
        {
            final String ringPath = getRingPath(item, url);
            final String aacRingPath = getRingPath(item, aacUrl);
            final String aacCache = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
            final String audioCache = StoragePaths.getInstance().getAudioCacheFile(url);
            if (new File(aacCache).exists() || new File(aacRingPath).exists())
            {
                url = aacUrl;
            }
            else if (!new File(audioCache).exists() && !new File(ringPath).exists())
            {
                url = aacUrl;
            }
        }
        return url;
    }

    protected final String getDownloadUrl(SuitItem.SuitRing ring)
    {
        // Same rule for suit rings, using the resource and singer names.
        if (ring == null)
        {
            return null;
        }
        String url = ring.getAudioUrl();
        final String aacUrl = ring.getAACUrl();
        if (!TextLayoutUtils.isBlank(aacUrl))
        {
            final String ringPath = getRingPath(ring, url);
            final String aacRingPath = getRingPath(ring, aacUrl);
            final String aacCache = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
            final String audioCache = StoragePaths.getInstance().getAudioCacheFile(url);
            if (new File(aacCache).exists() || new File(aacRingPath).exists())
            {
                url = aacUrl;
            }
            else if (!new File(audioCache).exists() && !new File(ringPath).exists())
            {
                url = aacUrl;
            }
        }
        return url;
    }

    @Override
    public void onCancelSet(String workId)
    {
    }

    @Override
    public void onSetColorring(String workId)
    {
    }

    final void onQueryRingstatusComplte(QueryUserRingStatusResultV5 result)
    {
        // Stores the queried DIY and ring statuses in the account, then saves the work if both are
        // now active; otherwise it dismisses the wait dialog and opens the missing services.
        ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
        if (appConfig == null)
        {
            return;
        }
        AccountInfo accountInfo = appConfig.getAccountInfo();
        accountInfo.setUserDIYRingStatus2(result.mDiyRingStatus, true, mActivity);
        accountInfo.setUserRingStatus2(result.mCRingStatus, true);
        if (accountInfo.isDiyRingUser2() && accountInfo.isRingUser2())
        {
            if (mSetColorRingDym != null)
            {
                saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(), mSetColorRingDym.getTitle());
            }
            else if (mSetColoRingInfo != null)
            {
                saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(), mSetColoRingInfo.getTitle());
            }
        }
        else
        {
            dismissWaitDialog();
            int openType;
            // openType 3 when both services are missing, 1 when only the ring service is missing,
            // 2 when only the DIY service is missing.
            if (!accountInfo.isDiyRingUser2() && !accountInfo.isRingUser2())
            {
                openType = 3;
            }
            else if (!accountInfo.isRingUser2())
            {
                openType = 1;
            }
            else if (!accountInfo.isDiyRingUser2())
            {
                openType = 2;
            }
            else
            {
                openType = -1;
            }
            if (openType != -1)
            {
                String name = mSetColorRingDym != null ? mSetColorRingDym.mName : mSetColoRingInfo != null ? mSetColoRingInfo.getTitle() : null;
                // This view is passed as both listeners; its onOpenRingSuccess and
                // onOpenDiyRingSuccess below retry saveWorkRequest with the saved item.
                RingOpenDispatcher.openRingByType(mActivity, openType, null, null, name, null, true, this, this);
            }
        }
    }

    protected void onSetColorRingComplte(SaveWorkResult result)
    {
        // A null result means the submission itself failed and a failed result means the setting
        // failed; each gets its own toast. Otherwise a success dialog names the ring, resource
        // item first.
        if (result == null)
        {
            toast("彩铃设置提交失败,请稍后再试");
        }
        else if (result.requestFailed())
        {
            toast("彩铃设置失败,请稍后再试");
        }
        else
        {
            String name = null;
            if (mSetColoRingInfo != null)
            {
                name = mSetColoRingInfo.getTitle();
            }
            else if (mSetColorRingDym != null)
            {
                name = mSetColorRingDym.mName;
            }
            new SettingSuccessDialog(mActivity, "正在为你设置彩铃", "正在为你设置彩铃《" + name + "》,预计4小时后生效", "4小时").show();
        }
    }

    protected void setDiyWorkColorRing(FriendsDymInfo item)
    {
        if (item == null)
        {
            return;
        }
        // Records the dynamic item as the single target, refuses while a ring-opening task is in
        // progress, then detours through login or caller binding with CMD_SET_NEW_DIY_COLORRING
        // when needed.
        mSetColorRingDym = item;
        mSetColoRingInfo = null;
        mSetColorRingSuitRing = null;

        final ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
        if (appConfig != null)
        {
            // 检测是否正在开通彩铃
            final String caller = appConfig.getCaller();
            if (caller != null && !"".equals(caller.trim()))
            {
                final QueryTaskStatusResult.TaskItem task = CacheManager.getTask(caller);
                if (task != null && (task.openingDiyRing() || task.openingRing()))
                {
                    toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
                    return;
                }
            }
        }
        // The click is counted before the login and binding checks, so it is recorded even when a
        // dialog interrupts the flow.
        StatisticsUtils.onEvent(mActivity, "click_lvzuan_setcolorring");
        if (appConfig == null || appConfig.isNotLogin())
        {
            loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
        }
        else if (!appConfig.hasCaller())
        {
            bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
        }
        else if (cheackSetColorRingAbleWithHint())
        {
            // When the account already has both statuses the work is saved directly; otherwise the
            // statuses are queried first with type "3", and onQueryRingstatusComplte continues
            // from the answer.
            AccountInfo accountInfo = appConfig.getAccountInfo();
            if (accountInfo != null && accountInfo.isDiyRingUser2() && accountInfo.isRingUser2())
            {
                saveWorkRequest(item.mWorkId, item.getAudioUrl(), item.getTitle());
            }
            else
            {
                final QueryUserRingStatusRequest request = new QueryUserRingStatusRequest(appConfig.getCaller(), "3");
                mRequestQueue.add(ProtocolResponseAdapter.createRequest(request, mVolleyRequestListener));
                showWaitDialog(0, true, request.getRequestCode());
            }
        }
    }

    protected void setDiyWorkColorRing(QueryRingResListResult.RingResItem item)
    {
        if (item == null)
        {
            return;
        }
        // Same flow as the dynamic-item overload, keyed by the resource item's id and title.
        mSetColorRingDym = null;
        mSetColoRingInfo = item;
        mSetColorRingSuitRing = null;

        final ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
        if (appConfig != null)
        {
            // 检测是否正在开通彩铃
            final String caller = appConfig.getCaller();
            if (caller != null && !"".equals(caller.trim()))
            {
                final QueryTaskStatusResult.TaskItem task = CacheManager.getTask(caller);
                if (task != null && (task.openingDiyRing() || task.openingRing()))
                {
                    toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
                    return;
                }
            }
        }
        StatisticsUtils.onEvent(mActivity, "click_lvzuan_setcolorring");
        if (appConfig == null || appConfig.isNotLogin())
        {
            loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
        }
        else if (!appConfig.hasCaller())
        {
            bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
        }
        else if (cheackSetColorRingAbleWithHint())
        {
            AccountInfo accountInfo = appConfig.getAccountInfo();
            if (accountInfo != null && accountInfo.isDiyRingUser2() && accountInfo.isRingUser2())
            {
                saveWorkRequest(item.getId(), item.getAudioUrl(), item.getTitle());
            }
            else
            {
                final QueryUserRingStatusRequest request = new QueryUserRingStatusRequest(appConfig.getCaller(), "3");
                mRequestQueue.add(ProtocolResponseAdapter.createRequest(request, mVolleyRequestListener));
                showWaitDialog(0, true, request.getRequestCode());
            }
        }
    }

    private void saveWorkRequest(String workId, String audioUrl, String name)
    {
        // The work is saved to fields before the request so the open-service callbacks can reuse
        // them; an existing wait dialog is reused with timeout 0 instead of creating another.
        mWorkId = workId;
        mAudioUrl = audioUrl;
        mName = name;
        final SaveWorkProtocol request = new SaveWorkProtocol(audioUrl, name, "2", "2");
        request.setWorkInfo("", "", "", workId);
        mRequestQueue.add(ProtocolResponseAdapter.createRequest(request, mVolleyRequestListener));
        if (mWaitDialog != null)
        {
            mWaitDialog.setTimeoutMillis(0);
            mWaitDialog.show();
        }
        else
        {
            showWaitDialog(0, true, request.getRequestCode());
        }
    }

    private boolean cheackSetColorRingAbleWithHint()
    {
        // False with the same toast when ringtones cannot be set or DIY rings cannot be opened in
        // the user's area; false without a message when there is no config.
        boolean able = false;
        ConfigInfo appConfig = AppConfigManager.getInstance().getConfigInfo();
        if (appConfig != null)
        {
            if (!appConfig.isRingtoneSetable())
            {
                toast("很抱歉，你所在的地市暂不支持");
            }
            else if (!appConfig.isCanOpenDiyRing())
            {
                toast("很抱歉，你所在的地市暂不支持");
            }
            else
            {
                able = true;
            }
        }
        return able;
    }

    @Override
    public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int type)
    {
    }

    @Override
    public void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int type)
    {
    }

    @Override
    public void onOpenDiyRingSuccess(int type)
    {
        // After the DIY service opens, the saved target is submitted, dynamic item first.
        if (mSetColorRingDym != null)
        {
            saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(), mSetColorRingDym.getTitle());
        }
        else if (mSetColoRingInfo != null)
        {
            saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(), mSetColoRingInfo.getTitle());
        }
    }

    @Override
    public void onOpenRingSuccess()
    {
        // After the ring service opens, the saved target is submitted the same way.
        if (mSetColorRingDym != null)
        {
            saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(), mSetColorRingDym.getTitle());
        }
        else if (mSetColoRingInfo != null)
        {
            saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(), mSetColoRingInfo.getTitle());
        }
    }

    @Override
    public void onOpenDiyRingClickOK(int type)
    {
    }

    @Override
    public void onOpenDiyRingClickCancel(int type)
    {
    }

    @Override
    public void onOpenDiyRingEnter(int type)
    {
    }

    public void toastAfterDownloadComplete()
    {
        // Fills the completion text with the ring directory and the local-ring page label.
        toast(String.format(mActivity.getString(R.string.download_complete_tips), StoragePaths.getInstance().getRingDir(),
                mActivity.getString(R.string.mypage_local_ring)));
    }

    /**
     * Called after a color ring order succeeds, when a monthly ring cannot be set and after a free
     * activity is claimed, so the list shows the new state.
     */
    public abstract void notifySetColorRingAdapter();
}
