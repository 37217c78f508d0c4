/*
 * Shows the rings of one ranking board, taken from the RankTop passed in the arguments, and lets
 * the user play, like, set and download each one. The list first appears from a persistent cache
 * that is read on a background executor. A network page request then replaces it through a Volley
 * queue. Pull-down reloads page 0 with request code 244, and pull-up appends the next page with
 * code -1. Download, player and background-pool callbacks arrive off the UI thread and are moved
 * onto it with runOnUiThread or the handler. mRingResult holds every page loaded so far, and
 * mDownloadingItem, mMusicItem and mWebDownload tie the one active download to its list item.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.RingSetDialog;
import com.iflytek.control.dialog.RingSetSuccessDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.rank.TopResProtocol;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.RequestPool;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.DimenUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;

/**
 * 排行榜按id查询
 */
@SuppressLint("InflateParams")
public class RankTopDetailFragment extends BaseBLIVFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, RingSetSuccessDialog.PlayStartListener,
        DownloadTask.DownloadListener, ProtocolResponseAdapter.ResponseCallback,
        SearchRingListAdapter.OnSearchRingClickListener, RequestPool.RequestListener {

    /** The Constant MSGID_NO_MORE. */
    private static final int MSGID_NO_MORE = 100001;

    /** The Constant MSGID_LOAD_DATA_COMPLETE. */
    private static final int MSGID_LOAD_DATA_COMPLETE = 100002;

    /**
     * onProgress uses this as the modulus for mProgressTick, so the tick cycles through 0 to 4.
     */
    public static final int PROGRESS_STEP = 5;

    /**
     * setAdapter rebuilds this each time a first page or the cached result is applied; the click
     * and download handlers call it without a null check, so they rely on a list already being
     * shown.
     */
    SearchRingListAdapter mAdapter;

    /**
     * Inflated once by initFailedLayout and then set to null, because a ViewStub can be inflated
     * only a single time.
     */
    private ViewStub mFailedViewStub;

    private ImageView mBackView;

    private View mTitleLayout;

    private View mTitleBottomLine;

    private TextView mTitleView;

    private View mTitleContentLayout;

    private LikeRingSuccessDialog mLikeRingResultDlg;

    /**
     * Root view inflated in createView; every other view field is found inside it.
     */
    private View mLvLayout;

    /**
     * Stays null until the first failure that leaves no list to show; clicking it hides it and
     * reloads page 0.
     */
    private View mFailedLayout;

    private PullToRefreshListView mListView;

    /**
     * Describes the file of the current download; onDownloadCompleted reads its file name to
     * rebuild the saved path in the ring directory.
     */
    WebMusicItem mMusicItem;

    /**
     * Ranking board read from the "ranktop" argument; its id keys both the persistent cache and
     * every TopResProtocol request.
     */
    RankTop mTop;

    private RingResItem mDownloadItem;

    /**
     * 设置为个人彩铃的铃音
     */
    QueryRingResListResult.RingResItem mDownloadingItem;

    /**
     * Built with the application context when the fragment is created and stopped in onDestroy; it
     * carries both first-page and next-page requests.
     */
    private RequestQueue mRequestQueue = Volley
            .newRequestQueue(MyApplication.getInstance());

    /**
     * 是否仅下载，不弹出设置铃音框
     */
    boolean mOnlyDownload = false;

    /** 排行榜铃音查询结果 */
    RankTopResResult mRingResult = null;

    /** Cached result loaded on the executor, applied on the handler thread. */
    private volatile RankTopResResult mCachedRingResult = null;

    private boolean mIsRingEnjoy = false;

    /**
     * Item whose like state is being toggled; it is stored before any login prompt so that
     * enjoyRing can act on it after handleOtherCommand or onPhoneLoginSuccess.
     */
    private QueryRingResListResult.RingResItem mEnjoyRingMark;

    /**
     * Reset to 0 by startDownload and advanced by one on each progress update that is shown.
     */
    int mProgressTick = 0;

    /**
     * 是否下载切字彩铃
     */
    private boolean mIsDownloadQieZi = false;

    /**
     * A new dialog is created after each completed download (unless only downloading);
     * onActivityResult and hintSetLocalRingFaild work on whichever one was created last.
     */
    RingSetDialog mSetLocalRingDlg;

    /**
     * Running download; stopDownload cancels it and clears the field before any new download, open
     * or play switch, so this field refers to at most one task.
     */
    private DownloadTask mWebDownload;

    private QueryRingResListResult.RingResItem mShareRingLabel;

    /**
     * Default source id; createView overwrites it with the "from_pid" argument whenever arguments
     * exist, which gives null if that key is absent.
     */
    private String mFromPid = "12";

    private boolean mSupportAutoNext = true;

    /**
     * Like state of mEnjoyRingMark before enjoyRing flips it; it selects both the request flag and
     * the failure text.
     */
    private boolean mIsEnjoy;

    /**
     * Runs on the CacheForEverHelper executor. It writes the cached result only into the volatile
     * field and sends the cache time string to the handler, so mRingResult is assigned on the
     * handler thread alone.
     */
    private Runnable mLoadCacheRunnable = new Runnable() {

        @Override
        public void run() {
            // Without a board id there is no cache key, so nothing is loaded and no message is
            // sent.
            if (mTop != null) {
                mCachedRingResult = CacheForEverHelper.loadRankTopRes(mTop.id);
                String time = CacheForEverHelper.loadRankTopResTime(mTop.id);
                Message msg = mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE, 0,
                        0, time);
                // The handler picks this up as MSGID_LOAD_DATA_COMPLETE after 10 ms, with the time
                // string in obj.
                mHandler.sendMessageDelayed(msg, 10);
            }
        }
    };

    /**
     * Routes Volley responses by request code: 244 replaces the list with the first page and -1
     * appends the next page. A timed-out or missing result is passed on as null so the failure
     * path runs.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean isTimeout) {
        // The tick timer for this code is stopped first so that onTickTimeout does not also handle
        // a request that has already answered.
        stopTimer(requestCode);
        dismissWaitDialog();
        switch (requestCode) {
            case 244:
                dismissWaitDialog();
                if (result != null && !isTimeout) {
                    onQueryRingResult((RankTopResResult) result, false);
                } else {
                    onQueryRingResult(null, false);
                }
                break;
            case -1:
                if (result != null && !isTimeout) {
                    onQueryMoreRingResult((RankTopResResult) result);
                } else {
                    onQueryMoreRingResult(null);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a successful result with a non-empty item list replaces mRingResult. It also rebuilds
     * the adapter, stops playback, saves the page to the cache and sets the pull mode. Any other
     * result shows the failure view, and only when no list is shown yet.
     */
    private void onQueryRingResult(RankTopResResult result, boolean isTimeout) {
        mListView.onRefreshComplete();
        if (result != null && result.requestSuccess() && result.mResItems != null && !result.mResItems.isEmpty()) {
            mRingResult = result;
            setAdapter();
            // Playback is stopped because the rebuilt adapter no longer marks a playing row.
            stopPlayer();
            // Saved under the board id so the next visit can show it at once through
            // mLoadCacheRunnable.
            CacheForEverHelper.saveRankTopRes(mTop.id, mRingResult);
            setPlayNotifiExitSecPgFlag();
            // BOTH enables pull-up paging; PULL_FROM_START allows only reloading once the server
            // reports no more pages.
            if (mRingResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            onFailedLayout(isTimeout ? R.string.network_timeout : R.string.network_exception_retry_later);
        }
    }

    /**
     * Builds a new adapter from the current item list, or from a null list when nothing is loaded;
     * it does nothing while the fragment has no activity.
     */
    private void setAdapter() {
        if (mActivity != null) {
            if(mRingResult!=null && mRingResult.mResItems!=null)
            mAdapter = new SearchRingListAdapter(mActivity, mRingResult.mResItems, mListView.getRefreshableView(),
                    null, 0, 0 ,this);
            else
                mAdapter = new SearchRingListAdapter(mActivity,null, mListView.getRefreshableView(),
                        null, 0, 0 ,this);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * The message resource is not shown; a failure only swaps in the failure view when mRingResult
     * is still null, so a cached or earlier list stays visible.
     */
    private void onFailedLayout(int msgRes) {
        if (mRingResult == null) {
            showFailedLayout(true);
        }
    }

    /**
     * Appends a next page: merge takes the result's paging state, the items are added to the shown
     * list, and the pull mode is set again from hasMore. mRingResult is not null here because
     * requestMoreRing sends a request only when it is set.
     */
    private void onQueryMoreRingResult(RankTopResResult result) {
        if (result != null && result.requestSuccess()) {
            mRingResult.merge(result);
            mRingResult.mResItems.addAll(result.mResItems);
            mAdapter.notifyDataSetChanged();
        } else if (result != null){
            // A failed page shows the server's description; a missing result falls back to the
            // generic network message below.
            toast(result.getReturnDesc());
        } else {
            toast(R.string.network_exception_retry_later,"onQueryMoreRingResult");
        }
        // The pull-up spinner is closed for success and failure alike.
        mListView.onRefreshComplete();
        if (mRingResult.hasMore()) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshRes();
    }

    /**
     * Requests page "0" with a null page id, which restarts paging from the first page. Timer 244
     * and a 60 s wait dialog cover the request, and its response replaces the whole list.
     */
    private void refreshRes() {
        PagedProtocol protocol = new TopResProtocol(mTop.id);
        protocol.setPage("0");
        protocol.setPageId(null);
        mRequestQueue.add(ProtocolResponseAdapter.createRequest(protocol, this));
        startTimer(244);
        showWaitDialog(true, 60000, protocol.getRequestCode());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When there is nothing to request, MSGID_NO_MORE is still posted so the pull-up spinner
        // closes.
        if (!requestMoreRing()) {
            mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
        }
    }

    /**
     * Requests the page after the last loaded one, passing the server's page id. For example,
     * after page 0 it asks for "1". Request code -1 makes the response append. It returns false
     * without a request when nothing is loaded or hasMore is false.
     */
    private boolean requestMoreRing() {
        boolean result = false;
        if (mRingResult != null && mRingResult.hasMore()) {
            int page = mRingResult.getPageIndex() + 1;
            String pageId = mRingResult.getPageId();
            PagedProtocol protocol = new TopResProtocol(mTop.id);
            protocol.setPage(String.valueOf(page));
            protocol.setPageId(pageId);
            protocol.setRequestCode(-1);
            mRequestQueue.add(ProtocolResponseAdapter.createRequest(protocol, this));
            startTimer(protocol.getRequestCode(), 0);
            result = true;
        }
        return result;
    }


    /**
     * playOrStop decides between starting and stopping. State 1 marks the row as playing, cancels
     * a download belonging to another row, records stat "3" and counts the play. State 0 records
     * stat "4". Any other state changes nothing here.
     */
    @Override
    public void onClickPlay(int position, QueryRingResListResult.RingResItem item) {
        // The open row is read before playOrStop so that a switch to a different row can be
        // detected.
        int prevPos = mAdapter.getOpenIndex();
        this.mCurPlayRingResItem= item;

        final int playState = playOrStop(item, position);
        if (playState == 1) {
            mAdapter.setPlayingIndex(position);
            if (prevPos != position) {
                stopDownload();
                mAdapter.setDownloadState(0);
            }
            mAdapter.setPlayItem(mCurPlayItem);
            analyseSearchEvt("3", item, position);
            mAdapter.addPlayCount(position);
        } else if (playState == 0) {
            analyseSearchEvt("4", item, position);
        }
    }

    /**
     * Replays the last tapped item at the current play index, so a notification tap toggles the
     * same row.
     */
    @Override
    public void onClickNotificationPlay() {
        onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
    }

    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    @Override
    public void onClickRingItem(int position, QueryRingResListResult.RingResItem item) {
        this.onClickPlay(position, item);
    }

    /**
     * The item is remembered before the login check, so the like can be completed after a login
     * succeeds.
     */
    @Override
    public void onClickLike(int position, QueryRingResListResult.RingResItem item) {
        ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
        mEnjoyRingMark = item;

        if (info == null || info.isNotLogin()) {
            loginWithCaller(CMD_ENJOY_OR_CANCEL_RING2, mActivity.getString(R.string.store_ring_login_title));
        } else {
            enjoyRing();
        }
    }

    @Override
    public void onClickSetColorRing(int position, QueryRingResListResult.RingResItem item) {
        if (item != null) {
            setColorRing(item, item.isUnCheck());
        }
    }

    /**
     * Toggles the expanded row: tapping another row opens it and tapping the open row closes it
     * (-1). Both ways cancel any running download and reset the download state to 0.
     */
    @Override
    public void onClickOpen(int position, QueryRingResListResult.RingResItem item) {
        stopDownload();
        if (mAdapter.getOpenIndex() != position) {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(position);
        } else {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(-1);
        }
    }

    /**
     * Stores the only-download flag that onDownloadCompleted reads, cancels the current download,
     * and, if storage has room, hands the item to the base setLocalRing with action "4".
     */
    @Override
    public void onClickDownload(int position, QueryRingResListResult.RingResItem item, boolean onlyDownload) {
        mIsDownloadQieZi = false;
        mOnlyDownload = onlyDownload;
        stopDownload();
        if (StorageUtils.checkAvailableSpace(mActivity)) {
            mDownloadingItem= item;
            setLocalRing("4",mDownloadingItem);
        }
    }

    /**
     * The base class reports the ring URL here. The check runs on the UI thread: a blank URL ends
     * in a toast, otherwise startDownload runs. startDownload takes its URL from mDownloadingItem,
     * not from this argument.
     */
    @Override
    protected void onDownloadRingring(final String url) {
        super.onDownloadRingring(url);

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (url == null || "".equals(url.trim())) {
                    toast("设置失败，请稍后再试");
                    return;
                }
                if (StorageUtils.checkAvailableSpace(mActivity)) {
                    startDownload();// 开始下载彩铃
                }
            }
        });
    }

    @Override
    public void onClickShare(int position, QueryRingResListResult.RingResItem item) {

    }

    @Override
    public void onClickDetail(int position, QueryRingResListResult.RingResItem item) {

    }

    /**
     * Acts as pause and resume: state 1 cancels the task and sets 2, and any other state starts a
     * new download from scratch and sets 1. State 2 also makes onProgress ignore late updates.
     */
    @Override
    public void onClickDownloadCtrl(int position, QueryRingResListResult.RingResItem item) {
        if (mAdapter.getDownloadState() == 1) {
            stopDownload();
            mAdapter.setDownloadState(2);
        } else {
            startDownload();
            mAdapter.setDownloadState(1);
        }
    }

    /**
     * Downloads mDownloadingItem into the ring directory with this fragment as listener; the file
     * name comes from getRingTitle. A null URL starts nothing, and mWebDownload keeps its previous
     * value.
     */
    final void startDownload() {
        String url = getDownloadUrl(mDownloadingItem);

        if (url != null) {
            String name = getRingTitle(mDownloadingItem,url);
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(url);
            mMusicItem.setFileName(name);

            mWebDownload =new DownloadTask(mMusicItem,mActivity,StoragePaths.getInstance().getRingDir(),true);
            mWebDownload.setListener(this);
            mWebDownload.start();
            mProgressTick = 0;
        }
    }

    /**
     * Clears the adapter's stop marker and redraws when the ring-set dialog starts playing.
     */
    @Override
    public void onDialogPlayStart() {
        if (mAdapter != null) {
            mAdapter.setStopPlayIndex(-1);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the board and source id from the arguments and builds the views. Without a board it
     * finishes the activity and returns the bare layout. With a board, the cache load and the
     * network refresh are both started, and the view stat is recorded.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        mTop = null;
        if (bundle != null) {
            mTop = (RankTop) bundle.getSerializable("ranktop");
            mFromPid = bundle.getString("from_pid");
        }
        mLvLayout = inflater.inflate(R.layout.ranktop_detail, null);
        mFailedViewStub = (ViewStub) mLvLayout
                .findViewById(R.id.query_failed_veiw_stub);
        mBackView = (ImageView) mLvLayout.findViewById(R.id.go_back);
        mBackView.setOnClickListener(this);

        mTitleLayout = mLvLayout.findViewById(R.id.title_layout);
        mTitleLayout.setBackgroundColor(MyApplication.tabsColor);

        mTitleView = (TextView) mLvLayout.findViewById(R.id.title);
        mTitleBottomLine = mLvLayout.findViewById(R.id.title_bottom_line);
        mTitleLayout.setOnClickListener(this);

        mTitleContentLayout = mLvLayout.findViewById(R.id.title_content_layout);
        mTitleContentLayout.setOnClickListener(this);
        mListView = (PullToRefreshListView) mLvLayout.findViewById(R.id.list_view);
        mListView.setOnRefreshListener(this);
        // mTop can only be non-null when the bundle exists, which makes the bundle reads after
        // this branch reachable only with arguments present.
        if(mTop == null){
            mActivity.finish();
            return mLvLayout;
        } else {
            CacheForEverHelper.submit(mLoadCacheRunnable);
        }

        // Location string for statistics: the "tag_loc" argument and the board name joined by "|",
        // for example "home" and "Hot" give "home|Hot".
        mLoc = bundle.getString("tag_loc") + "|" + mTop.name;
        mLocType = NewStat.LOCTYPE_RANKTOP;
        mLocName = mTop.name;
        mLocId = mTop.id;
        analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RANKTOP, "1", 0, null);

        // The network request starts at once, without waiting for the cache; whichever returns,
        // the handler only puts the cache in place while mRingResult is still null.
        refreshRes();
        return mLvLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mSupportAutoNext = true;
        flowerCollectorPageStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue so no further queued page requests are dispatched after the fragment is
        // destroyed.
        mRequestQueue.stop();
    }

    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            mActivity.finish();
        } else if (mFailedLayout != null && v == mFailedLayout) {
            showFailedLayout(false);
            refreshRes();
        } else if (v == mTitleContentLayout) {
            onClickSearchBtn();
        }
    }

    /**
     * Switches between the list and the failure view; hiding works even if the failure view was
     * never inflated.
     */
    private void showFailedLayout(boolean show) {
        if (show) {
            initFailedLayout();
            mListView.setVisibility(View.GONE);
            mFailedLayout.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            if (mFailedLayout != null) {
                mFailedLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Guarded by mFailedLayout because the stub can only be inflated once.
     */
    private void initFailedLayout() {
        if (mFailedLayout == null) {
            mFailedLayout = mFailedViewStub.inflate();
            mFailedLayout.setOnClickListener(this);
            mFailedViewStub = null;
        }
    }

    /**
     * Fires when a request timer expires. Code -1 only shows a toast and cancels requests, keeping
     * the list. Code 244 also runs the first-page failure path with the timeout flag.
     */
    @Override
    public void onTickTimeout(int code) {
        dismissWaitDialog();
        switch (code) {
            case -1:
                toast(R.string.network_exception_retry_later,"ExclusiveMainPageFragment::2");
                cancelAllRequest();
                break;
            case 244:
                toast(R.string.network_exception_retry_later,"ExclusiveMainPageFragment::2");
                cancelAllRequest();
                onQueryRingResult(null, true);
                break;
            default:
                break;
        }
    }

    /**
     * Wait-dialog timeout: for code 244 it does the same as the tick timeout, and other codes only
     * close the dialog.
     */
    @Override
    public void onTimeout(TimeoutProgressDialog dialog, int which) {
        super.onTimeout(dialog, which);
        dismissWaitDialog();
        switch (which) {
            case 244:
                toast(R.string.network_exception_retry_later,"ExclusiveMainPageFragment::2");
                cancelAllRequest();
                onQueryRingResult(null, true);
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling the wait dialog cancels every pending request through the base class.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelAllRequest();
    }

    private void onClickSearchBtn() {
        Intent searchIntent = new Intent(mActivity, TextSearchActivity.class);
        Bundle bundle = new Bundle();

        // The search screen is opened with an empty bundle under its search-key extra.
        searchIntent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, bundle);
        startActivity(searchIntent, R.anim.push_down_in, R.anim.push_up_out);
    }

    /**
     * A player error clears the playing row so no row stays marked as playing.
     */
    @Override
    protected void onPlayerError(String errorMsg) {
        super.onPlayerError(errorMsg);
        if (mAdapter != null) {
            mAdapter.setPlayingIndex(-1);
        }
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();

        // The redraw is posted to the handler and runs 250 ms after playback starts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, 250);
    }

    @Override
    protected void handleOtherCommand(int commandId) {
        super.handleOtherCommand(commandId);
        switch (commandId) {
            case CMD_ENJOY_OR_CANCEL_RING2://登录成功后调用enjoyRing
                enjoyRing();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the handler thread. MSGID_LOAD_DATA_COMPLETE applies the cached result only if no
     * network page has arrived yet, so fresher data is never replaced by the cache. 100010
     * confirms a like and 100015 closes its dialog.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSGID_NO_MORE:
                mListView.onRefreshComplete();
                break;
            case MSGID_LOAD_DATA_COMPLETE:
                if (mRingResult == null) {
                    mRingResult = mCachedRingResult;
                }
                doAsync((String) (msg.obj != null ? msg.obj : null));
                break;
            case 100010:
                likeRingOk(msg.obj);
                break;
            case 100015:
                if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                    mLikeRingResultDlg.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the like dialog only when the message carries an object. The dialog is created once
     * and reused, and 100015 closes it 1000 ms later.
     */
    private void likeRingOk(Object plat) {
        if (plat != null) {
            if (mLikeRingResultDlg == null) {
                mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, !mIsRingEnjoy);
            } else {
                mLikeRingResultDlg.setLiked(!mIsRingEnjoy);
            }
            mLikeRingResultDlg.show();
            mHandler.sendEmptyMessageDelayed(100015, 1000);
        }
    }

    /**
     * Shows the cached list, sets the pull mode from it when it is not empty, then shows the
     * refreshing indicator and calls onPullDownToRefresh, which sends another page-0 request.
     */
    private void doAsync(String coloringName) {

        setAdapter();

        if (mRingResult != null && !mRingResult.isEmpty()) {
            if (mRingResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        mListView.setRefreshing();
        onPullDownToRefresh(mListView);
    }

    /**
     * Toggles like locally before the server answers. For example, a liked item with 10 likes
     * becomes not liked with 9, and the request sends like=false. The item goes with the request
     * as extra so a failure can undo the change, and the failure text depends on the previous
     * state.
     */
    private void enjoyRing() {
        if (mEnjoyRingMark != null) {
            RequestPool requestPool = MyApplication.getInstance().getMessageTimer();
            mIsEnjoy = mEnjoyRingMark.isLike();
            mEnjoyRingMark.setLike(!mIsEnjoy);
            if (mIsEnjoy) {
                mEnjoyRingMark.addLikeCount(-1);
            } else {
                mEnjoyRingMark.addLikeCount(1);
            }
            mAdapter.notifyDataSetChanged();
            String userId = AppConfigManager.getInstance().getConfigInfo().getUserId();
            requestPool.submit(new SetOrCancelLikeProtocol(userId, mEnjoyRingMark.getId(),
                            "5", !mIsEnjoy),
                    mIsEnjoy ? String.format("由于网络原因，取消喜欢\"%s\"失败", mEnjoyRingMark.getTitle()) : String.format("由于网络原因，喜欢\"%s\"失败", mEnjoyRingMark.getTitle()),
                    mEnjoyRingMark, this);
        }
    }

    /**
     * Only failures are forwarded; on success nothing more is needed because the list already
     * shows the new state.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestType, String errorMesage,
            Object extra) {
        if (result == null || result.requestFailed()) {
            // 后台线程池请求失败，开始处理异常情况
            onBackgroundPoolRequestError(-1, requestType, errorMesage, extra);
        }
    }

    /**
     * Only request type 133 is handled; its rollback is posted to the handler so the list and the
     * toast are updated on that thread.
     */
    @Override
    public void onBackgroundPoolRequestError(int what, int requestType, final String errorMesage, final Object extra) {
        switch (requestType) {
            case 133:
                mHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        onSetOrCancelLikeRingFailed(errorMesage, extra);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Undoes the local toggle from enjoyRing. The count is adjusted from the current flipped state
     * before the flag is flipped back. For example, an item shown as liked with 11 goes back to
     * not liked with 10, and then the failure text is shown.
     */
    final void onSetOrCancelLikeRingFailed(String errorMesage, Object extra) {
        QueryRingResListResult.RingResItem item = (QueryRingResListResult.RingResItem) extra;
        if (item != null) {
            if (item.isLike()) {
                item.addLikeCount(-1);
            } else {
                item.addLikeCount(1);
            }
            item.setLike(!item.isLike());
            mAdapter.notifyDataSetChanged();
            toast(errorMesage);
        }
    }

    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
    }

    @Override
    public void notifySetColorRingAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String formatAudioCacheFileName(Object target) {
        return target == null ? null : formatPlayCacheFileByRingItem((QueryRingResListResult.RingResItem) target);
    }

    @Override
    protected PlayableItem createPlayableItem(Object target, String tips) {
        return target == null ? null : createPlayableItemByRingItem((QueryRingResListResult.RingResItem) target, tips);
    }

    /**
     * Two items count as the same only when they are the identical object and the target row is
     * the current play index.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem originItem, PlayableItem targetItem, int originIndex, int targetIndex) {
        return originItem == targetItem && targetIndex == mCurPlayIndex;
    }

    /**
     * Posted to the handler so the adapter is reset to zero progress and state 1 on that thread.
     */
    @Override
    public void onDownloadStarted(WebMusicItem item) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.updateDownloadProgress(0, 0);
                    mAdapter.setDownloadState(1);
                }
            }
        };
        mHandler.postEvent(run);
    }

    @Override
    public void onProgress(WebMusicItem item) {
        // Sizes are read on the download thread and applied on the UI thread. While paused (state
        // 2) updates are dropped so a late callback cannot redraw progress.
        if (item != null && mActivity != null) {
            final int currentDownloadingSize = item.getCurrentDownloadingSize();
            final int fileLength = item.getFileLength();
            DebugLog.error("XXXXX", "进度：" + currentDownloadingSize + "/" + fileLength);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.getDownloadState() != 2) {
                        mAdapter.updateDownloadProgress(currentDownloadingSize, fileLength);
                        // Cycles through 0 to 4; for example, a tick of 4 becomes 5 % 5 = 0.
                        mProgressTick = (++mProgressTick) % PROGRESS_STEP;
                    }
                }
            });
        }
    }

    @Override
    public void onProgressMax() {
    }

    /**
     * Any download error resets progress and state 0; the network toast appears only when the flag
     * is false.
     */
    @Override
    public void onError(final boolean isConnection) {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    DebugLog.error("XXXXX", "onError设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);

                    if (!isConnection) {
                        RankTopDetailFragment.this.toast(R.string.network_disable_please_check_it,"SearchResultViewEntity::7");
                    }
                }
            });
        }
    }

    /**
     * Out of storage space: the row goes back to state 0 and the storage tip is shown.
     */
    @Override
    public void onSdcardSpaceError() {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    DebugLog.error("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);
                    RankTopDetailFragment.this.toast(R.string.sd_no_storage_tips,"SearchResultViewEntity::5");
                }
            });
        }
    }

    /**
     * Storage not usable: the same reset as a space error, with the check-storage tip.
     */
    @Override
    public void onSdcardInvalid() {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    DebugLog.error("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);

                    RankTopDetailFragment.this.toast(R.string.please_check_sd,"SearchResultViewEntity::6");
                }
            });
        }
    }

    /**
     * Request code REQUEST_CODE_SET_SPECIAL passed to RingSetDialog is the code that
     * onActivityResult checks for the chosen contact. Values 1, 2 and 3 of which map to stat
     * actions 11, 12 and 13. In hintSetLocalRingFaild they map to the ring, alarm and SMS failure
     * tips.
     */
    @Override
    public void onDownloadCompleted() {
        // Needs the adapter, the music item and the activity. The state goes back to 0 first. In
        // only-download mode a toast is shown; otherwise the path is the ring-directory string
        // with the file name appended, the same directory the task wrote to, and a set dialog is
        // opened only if that file exists.
        if (mAdapter != null && mMusicItem != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setDownloadState(0);

                    if (mOnlyDownload) {
                        toastAfterDownloadComplete();
                    } else {
                        String name = mMusicItem.getFileName();
                        String path = StoragePaths.getInstance().getRingDir() + name;
                        File file = new File(path);
                        if (file.exists()) {
                            mSetLocalRingDlg = new RingSetDialog(mActivity, RankTopDetailFragment.this, REQUEST_CODE_SET_SPECIAL, mDownloadingItem.getId(),
                                    mDownloadingItem.getType(), path, name, mHandler, RankTopDetailFragment.this);
                            mSetLocalRingDlg.setListener(new RingSetDialog.OnRingSetListener() {
                                @Override
                                public void onSetSuccess(int which) {
                                    switch (which) {
                                        case 1:
                                            analyseSearchEvt("11", mDownloadingItem, mAdapter.getOpenIndex());
                                            break;
                                        case 2:
                                            analyseSearchEvt("12", mDownloadingItem, mAdapter.getOpenIndex());
                                            break;
                                        case 3:
                                            analyseSearchEvt("13", mDownloadingItem, mAdapter.getOpenIndex());
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onCancelSet() {
                                }

                                @Override
                                public void onSetFailed(int which) {
                                    hintSetLocalRingFaild(which);
                                }
                            });
                            mSetLocalRingDlg.show3();
                        } else {
                            // If the downloaded file is missing, only a log line is written and no
                            // dialog is shown.
                            DebugLog.error("jdoe", "不应该到这里，这是一个BUG");
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets and closes the set dialog first, then shows the tip for ring (1), alarm (2) or SMS
     * (3); any other value shows nothing.
     */
    final void hintSetLocalRingFaild(int which) {
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.resetSelection();
            mSetLocalRingDlg.dismiss3();
        }
        switch (which) {
            case 1:
                RankTopDetailFragment.this.toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:
                RankTopDetailFragment.this.toast(R.string.set_local_alarm_failed_tip);
                break;
            case 3:
                RankTopDetailFragment.this.toast(R.string.set_local_sms_failed_tip);
                break;
            default:
                break;
        }
    }

    /**
     * Flushes pending events and then adds a search stat with the given action, item and row index
     * as a string.
     */
    final void analyseSearchEvt(String action, QueryRingResListResult.RingResItem info, int openIndex) {
        StatPlatformEventManager.flushEvents().addSearchStat(null, "", "", info, String.valueOf(openIndex), action);
    }

    /**
     * Records a ring event with the item id and title through the older event manager.
     */
    private void analyseRingEvent(QueryRingResListResult.RingResItem ring, String action) {
        StatEventManager.getInstance().recordSearchEvent("", "1", "0", "", ring.getId(), ring.getTitle(), action);
    }

    /**
     * "1" records stat "6" and "2" records "9"; any other value records nothing.
     */
    @Override
    public void onCancelSet(String needOpenDiyRing) {
        if ("1".equals(needOpenDiyRing)) {
            analyseSearchEvt("6", mSetColoRingInfo, mAdapter.getOpenIndex());
        } else if("2".equals(needOpenDiyRing)){
            analyseSearchEvt("9", mSetColoRingInfo, mAdapter.getOpenIndex());
        }
    }

    /**
     * "1" records stat "7" and "2" records "10"; any other value records nothing.
     */
    @Override
    public void onSetColorring(String needOpenDiyRing) {
        if ("1".equals(needOpenDiyRing)) {
            analyseSearchEvt("7", mSetColoRingInfo, mAdapter.getOpenIndex());
        } else if("2".equals(needOpenDiyRing)){
            analyseSearchEvt("10", mSetColoRingInfo, mAdapter.getOpenIndex());
        }
    }

    @Override
    public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int openPurpose) {
        // 设置彩铃成功
        analyseRingEvent(mSetColoRingInfo, "109");
    }

    /**
     * The three DIY-ring callbacks record stats "29" for OK, "28" for cancel and "27" for
     * entering, each with the current open row.
     */
    @Override
    public void onOpenDiyRingClickOK(int openPurpose) {
        analyseSearchEvt("29", mSetColoRingInfo, mAdapter.getOpenIndex());
    }

    @Override
    public void onOpenDiyRingClickCancel(int openPurpose) {
        analyseSearchEvt("28", mSetColoRingInfo, mAdapter.getOpenIndex());
    }

    @Override
    public void onOpenDiyRingEnter(int openPurpose) {
        analyseSearchEvt("27", mSetColoRingInfo, mAdapter.getOpenIndex());
    }

    /**
     * Only a pending like completes after phone login. The type is reset to -1 before enjoyRing so
     * the same like is not repeated on a later login.
     */
    @Override
    protected void onPhoneLoginSuccess()
    {
        super.onPhoneLoginSuccess();
        if(mBLIType == CMD_ENJOY_OR_CANCEL_RING2){
            mBLIType = -1;
            enjoyRing();
        }
    }

    /**
     * REQUEST_CODE_SET_SPECIAL matches the RingSetDialog opened in onDownloadCompleted. The contact
     * is applied only while that dialog still exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or without data, are ignored here after the base class
        // sees them.
        if (requestCode == REQUEST_CODE_SET_SPECIAL && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (mSetLocalRingDlg != null) {
                    // The contact sits in the "extra_bundle_name" entry of the bundle stored under
                    // "extra_intent_name"; the dialog closes only when a contact was found.
                    Bundle bundle = data.getBundleExtra("extra_intent_name");
                    ContactInfo info = (ContactInfo) bundle
                            .getSerializable("extra_bundle_name");
                    if (info != null) {
                        mSetLocalRingDlg.setContactRing(info);
                        mSetLocalRingDlg.dismiss3();
                    }
                }
            } else if (resultCode == Activity.RESULT_FIRST_USER) {// 设置失败
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        }
    }
}
