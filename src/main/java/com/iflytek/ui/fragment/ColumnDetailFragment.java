/*
 * Shows the rings of one column in a pull-to-refresh list, reading the Column from the fragment
 * arguments and loading its first page both from a permanent cache and over Volley. Network
 * results come back through onVolleyResponse, keyed by request code: 243 is handled as the
 * first-page query and -1 as a further page. They build or extend a SearchRingListAdapter, whose
 * row clicks call back into this fragment to play, like, open, download or set a ring. Likes are
 * applied to the item at once and undone if the background request fails, and a finished download
 * opens a RingSetDialog unless the user only wanted the file. Timers and a wait dialog guard the
 * requests, and cancelAllRequest, stopDownload and onDestroy tear them down.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.RingSetDialog;
import com.iflytek.control.dialog.RingSetSuccessDialog;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.RequestManager;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResProtocol;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.NotificationPlayer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.RequestPool;
import com.iflytek.utility.StorageUtils;
import com.iflytek.voiceshow22.R;

public class ColumnDetailFragment extends BaseBLIVFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>
        ,RingSetSuccessDialog.PlayStartListener, DownloadTask.DownloadListener, ProtocolResponseAdapter.ResponseCallback, SearchRingListAdapter.OnSearchRingClickListener, RequestPool.RequestListener{
	/**
	 * Posted when a pull-up finds no further page; the handler only ends the refresh animation.
	 */
	private static final int MSGID_NO_MORE = 100001;
    /**
     * Posted once a cached result has been put into mRingResult; the handler then rebuilds the
     * list through doAsync.
     */
    private static final int MSGID_LOAD_DATA_COMPLETE = 100002;

    /**
     * onProgress redraws only when the tick before its increment is above this value. Starting
     * from 0, six callbacks (ticks 0 to 5) are skipped and the seventh redraws and resets, so the
     * list redraws about once per seven progress callbacks.
     */
    public static final int PROGRESS_STEP = 5;
    /**
     * Pairs a ring item with the adapter showing it, so a like request can carry both as its tag
     * and a failure can undo the change on the same row.
     */
    private static class EnjoyDymInfoLabel{
        public SearchRingListAdapter   mAdapter = null;
        public QueryRingResListResult.RingResItem mRingResItem = null;
    }
    /**
     * Created on the first successful like and reused after that; message 100015 closes it one
     * second after it is shown.
     */
    private LikeRingSuccessDialog mLikeRingResultDlg;

    /**
     * Set by onClickLike before the login check, so that enjoyRing can still find the item when
     * the like resumes after login.
     */
    private EnjoyDymInfoLabel   mEnjoyDymInfoMark = null;
    private EnjoyDymInfoLabel   mShareDymInfoLabel;

	View mTitleLayout;
	private View mTitleContentLayout;
	private TextView mTitleView;
	private View mTitleBottomLine;

	private PullToRefreshListView mListView;
	private View mLvLayout;
    private ViewStub mFailedViewStub;
    private View mFailedLayout;
	private ImageView mBackView;// 返回键

    RingSetDialog mSetLocalRingDlg;
    SearchRingListAdapter mAdapter;

	QueryColumnResResult mRingResult = null;

    /**
     * Holds the item's like state from before the latest toggle; likeRingOk shows the opposite of
     * this value, which is the new state.
     */
    private boolean mIsRingEnjoy = false;

	/**
	 * Counts progress callbacks between redraws; reset to 0 whenever a download starts or a redraw
	 * happens.
	 */
	int mProgressTick = 0;

    private int mTextLayoutHeight;
	private int mDetImgHeight = 0;
	private int mHeaderHeight;
	private int mScrollHeaderHeight;  //用来记录滑动了多少
	/**
	 * Falls back to "11" but is replaced in createView by the "from_pid" argument.
	 */
	private String mFromPid = "11";
	/**
	 * Created when the fragment is constructed, using the application context, and stopped in
	 * onDestroy.
	 */
	private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
	private boolean mIsShareRingPlaying = false;
	/**
	 * Switches the title bar between a white background without its bottom line and the tab color
	 * with the line, depending on how far the list header has scrolled.
	 */
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Treats the first visible child as the header; height is how many pixels it has
			// scrolled above the list top. This relies on at least one child being laid out.
			View header = mListView.getChildAt(0);
			int height = -header.getTop();
			// Records the offset only once, the first time the header sits at least a title-bar
			// height below the top. For example, a title 120 px tall and a header top of 150 store
			// -150.
			if (header.getTop() >= mTitleLayout.getMeasuredHeight() + 0  && mHeaderHeight == 0) {
				mHeaderHeight = height;
			}
			// The header is still fully visible, or one of the first two rows is still on screen,
			// so the title bar stays white.
			if (header.getTop() >= 0 || firstVisibleItem < 2) {
				mScrollHeaderHeight = 0;
				mTitleLayout.setBackgroundColor(0xffffffff);
				mTitleBottomLine.setVisibility(View.GONE);
			} else if (!((height - mHeaderHeight) < (mDetImgHeight - mTitleLayout.getMeasuredHeight() - 0))) {
 				mScrollHeaderHeight = 0;
				mTitleLayout.setBackgroundColor(MyApplication.tabsColor);
				mTitleBottomLine.setVisibility(View.VISIBLE);
			} else if ((height - mHeaderHeight) >= (mDetImgHeight - mTitleLayout.getMeasuredHeight() - 0)) {
				mTitleLayout.setBackgroundColor(MyApplication.tabsColor);
				mTitleBottomLine.setVisibility(View.VISIBLE);
			} else {
				mTitleLayout.setBackgroundColor(MyApplication.tabsColor);
				mTitleBottomLine.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	Column mColumn;
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Expects a serializable Column under "category" and a string under "from_pid". refreshRes
    	// and the cache loader both read mColumn.id, so the column is required.
    	Bundle args = getArguments();
		mColumn = null;
		if(args != null) {
			mColumn = (Column) args.getSerializable("category");
		}
		mFromPid = args.getString("from_pid");
		// Inflated without a parent; the fragment base class attaches the returned view.
		mLvLayout = inflater.inflate(R.layout.ranktop_detail,null);
        mFailedViewStub = (ViewStub) mLvLayout.findViewById(R.id.query_failed_veiw_stub);

		mTitleLayout = mLvLayout.findViewById(R.id.title_layout);
		mTitleLayout.setBackgroundColor(MyApplication.tabsColor);
		mBackView = (ImageView) mLvLayout.findViewById(R.id.go_back);
		mBackView.setOnClickListener(this);

		mTitleContentLayout = mLvLayout.findViewById(R.id.title_content_layout);
		mTitleContentLayout.setOnClickListener(this);
		mTitleView = (TextView) mLvLayout.findViewById(R.id.title);
        mTitleBottomLine = mLvLayout.findViewById(R.id.title_bottom_line);
		mTitleLayout.setOnClickListener(this);
		mListView = (PullToRefreshListView) mLvLayout.findViewById(R.id.list_view);

        mListView.getRefreshableView().setFastScrollEnabled(false);
		mListView.setOnRefreshListener(this);
		if (mColumn != null) {
		}

		//请求默认数据
		CacheForEverHelper.submit(mLoadCacheRunnable);
		refreshRes();
		return mLvLayout;
	}
	
	@Override
	public void onResume() {
        super.onResume();
        flowerCollectorPageStart();
	}

    @Override
    public void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled and the download stopped before the Volley queue is stopped, so
        // no callback touches the list after the fragment is gone.
        super.onDestroy();
        cancelAllRequest();
        stopDownload();
        mRequestQueue.stop();
        uninitNotiPlayer();
    }
	
	private void uninitNotiPlayer() {
        setPlayNotifiExitSecPgFlag();
	}

	/**
	 * Loads the saved result for this column and applies it on the handler only when no result is
	 * present yet. This way a cached copy never replaces a result that already arrived from the
	 * network.
	 */
	private Runnable mLoadCacheRunnable = new Runnable() {

        @Override
        public void run() {
            final QueryColumnResResult result = CacheForEverHelper.loadColumnRes(mColumn.id);
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    if (mRingResult == null && result != null) {
                        mRingResult = result;
                        mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE).sendToTarget();
                    }
                }
            });
        }

    };

	/**
	 * Shows the cached list, enables pull-up only when the cache says more pages exist, and then
	 * starts a fresh page-0 request through onPullDownToRefresh while the refresh spinner shows.
	 */
	private void doAsync(String str) {
        setAdapter();
		if (mRingResult != null && mRingResult.size() > 0) {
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
	 * Builds a new adapter each time, with an empty list when there is no result, and passes this
	 * fragment as its click listener. It does nothing while the fragment has no activity.
	 */
	private void setAdapter() {
		if (mActivity != null) {
            if (mRingResult != null && mRingResult.wks != null) {
                mAdapter = new SearchRingListAdapter(mActivity, mRingResult.wks,
                        mListView.getRefreshableView(), null, 0, 0, this);
            } else {
                mAdapter = new SearchRingListAdapter(mActivity, null,
                        mListView.getRefreshableView(), null, 0, 0, this);
            }
            mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackView) {
			// Clears the notification player's page flag before the activity closes.
			uninitNotiPlayer();
			mActivity.finish();
        } else if (mFailedLayout != null && v == mFailedLayout) {
            // Tapping the failure view hides it and tries the first page again.
            showFailedLayout(false);
            refreshRes();
		} else if (v == mTitleContentLayout) {
			// Tapping the title content opens text search.
			onClickSearchBtn();
		}
	}

    @Override
    public void onTickTimeout(int requestCode) {
        dismissWaitDialog();
        switch (requestCode) {
            case 243:
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                onQueryRingResult(null, true);
                break;
            case -1:
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                break;
        }
    }

    @Override
    public void onTimeout(TimeoutProgressDialog dialog, int requestCode) {
        super.onTimeout(dialog, requestCode);
        dismissWaitDialog();
        switch (requestCode) {
            case 243:
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                onQueryRingResult(null, true);
                break;
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Closing the wait dialog cancels both the first-page and the further-page request.
        cancelAllRequest();
    }

    private void onClickSearchBtn() {
		// Opens TextSearchActivity with an empty bundle under its search key, using push-down and
		// push-up animations.
		Intent searchIntent = new Intent(mActivity, TextSearchActivity.class);


		Bundle searchBundle = new Bundle();
		searchIntent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, searchBundle);
		this.startActivity(searchIntent, R.anim.push_down_in, R.anim.push_up_out);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For REQUEST_CODE_SET_SPECIAL, result code 1 means setting the contact ring failed.
        if(resultCode != Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_SET_SPECIAL && (resultCode == 1)) {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
            return;
        }

        // The contact picker returns its ContactInfo inside a bundle extra. It is applied only
        // while the ring-set dialog from onDownloadCompleted still exists, and the dialog is then
        // closed.
        if(requestCode == REQUEST_CODE_SET_SPECIAL) {
            if(data != null && mSetLocalRingDlg != null) {
                Bundle bundle = data.getBundleExtra("extra_intent_name");
                ContactInfo contact = (ContactInfo) bundle.getSerializable("extra_bundle_name");
                if(contact != null) {
                    mSetLocalRingDlg.setContactRing(contact);
                    mSetLocalRingDlg.dismiss3();
                }
            }
            return;
        }

    }

    @Override
    protected void handleOtherCommand(int code) {
        super.handleOtherCommand(code);
        switch (code) {
            // onClickLike passes this code to login(), so a like that was interrupted by
            // login resumes here.
            case CMD_ENJOY_OR_CANCEL_RING2:
                enjoyRing();
                break;
        }
    }

    /**
     * Updates the item at once before the server answers: a liked item becomes unliked with its
     * count lowered (never below 0), otherwise it becomes liked with the count raised. For
     * example, liked with 3 likes becomes unliked with 2, and the request is sent with like=false.
     * The label is the request tag, so a failure can undo exactly this row.
     */
    private void enjoyRing() {
        if (mEnjoyDymInfoMark != null) {
            QueryRingResListResult.RingResItem ringItem = mEnjoyDymInfoMark.mRingResItem;
            if (ringItem != null) {

                RequestPool messageTimer = MyApplication.getInstance().getMessageTimer();

                mIsRingEnjoy = ringItem.isLike();
                int likeCount = ringItem.getLikeCount();

                if (mIsRingEnjoy) {
                    ringItem.setLike(false);
                    if (likeCount > 0) {
                        likeCount--;
                        ringItem.setLikeCount(String.valueOf(likeCount));
                    }
                } else {
                    ringItem.setLike(true);
                    likeCount++;
                    ringItem.setLikeCount(String.valueOf(likeCount));
                }

                mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();

                String userid = AppConfigManager.getInstance().getConfigInfo().getUserId();
                // The message passed here is the one shown if the request fails; it names the ring
                // and whether a like or an unlike failed.
                messageTimer.submit(new SetOrCancelLikeProtocol(userid, ringItem.getId(), ringItem.getType(), !mIsRingEnjoy),
                        mIsRingEnjoy? String.format("由于网络原因，取消喜欢\"%s\"失败", ringItem.getTitle()) :
                                String.format("由于网络原因，喜欢\"%s\"失败", ringItem.getTitle()),
                        mEnjoyDymInfoMark, this);
            }
        }
    }

    /**
     * Any null or failed result is routed to the error path. A successful like request (code 133)
     * shows the result dialog one second later through message 100010.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult resultObject,
            int requestCode, String message, Object tag) {
        if (resultObject == null || resultObject.requestFailed()) {
            onBackgroundPoolRequestError(-1, requestCode, message, tag);
            return;
        }

        switch (requestCode) {
            case 133:
                Message msg = mHandler.obtainMessage(100010, 0, 0, tag);
                mHandler.sendMessageDelayed(msg, 1000);
                break;
        }
    }

    @Override
    public void onBackgroundPoolRequestError(int error, int requestCode, final String message, final Object tag) {
        // The rollback is posted to the handler so that it runs where the adapter and dialogs are
        // updated.
        switch (requestCode) {
            case 133:
                mHandler.postEvent(new Runnable() {

                    @Override
                    public void run() {
                        onSetOrCancelLikeRingFailed(message, tag);
                    }

                });
                break;
        }
    }

    /**
     * Applies the same toggle as enjoyRing to the item's current state, which undoes the change
     * made there. For example, unliked with 2 likes goes back to liked with 3. It then redraws and
     * shows the failure message.
     */
    final void onSetOrCancelLikeRingFailed(String message, Object tag) {
        EnjoyDymInfoLabel info = (EnjoyDymInfoLabel) tag;
        QueryRingResListResult.RingResItem ringItem = info.mRingResItem;
        if (ringItem != null) {
            int likeCount = ringItem.getLikeCount();
            if (ringItem.isLike()) {
                ringItem.setLike(false);
                if (likeCount > 0) {
                    likeCount--;
                    ringItem.setLikeCount(String.valueOf(likeCount));
                }
            } else {
                ringItem.setLike(true);
                likeCount++;
                ringItem.setLikeCount(String.valueOf(likeCount));
            }

            info.mAdapter.notifyDataSetChanged();

            toast(message);
        }
    }


    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
        // Cancels the two Volley request codes this fragment uses, the further-page query (-1) and
        // the first-page query (243).
        RequestManager.cancel(Integer.valueOf(-1));
        RequestManager.cancel(Integer.valueOf(243));
    }

    @Override
    public void onClickPlay(int position, QueryRingResListResult.RingResItem info) {
        // playOrStop decides whether the tap starts or stops playback. Only a return of 1 moves
        // the adapter's playing highlight to the new index.
        int playState = playOrStop(info, position);

        mCurPlayRingResItem = info;

        if(playState == 1) {
            if(mAdapter != null) {
                int openIndex = mAdapter.getPlayingIndex();
                mAdapter.setPlayingIndex(mCurPlayIndex);

                //cancel download state
                if(openIndex != mCurPlayIndex) {
                    stopDownload();
                    mAdapter.setDownloadState(0);
                }

                mAdapter.setPlayItem(mCurPlayItem);
            }
        }
    }

    @Override
    public void onClickNotificationPlay() {
        // Replays the remembered item at the remembered index, so the notification control acts
        // like a tap on that row.
        if(mCurPlayRingResItem != null) {
            onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
        }
    }

    @Override
    protected void onDownloadRingring(final String title) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                startDownload();
            }
        };


        mHandler.postEvent(r);
    }

    @Override
    public void onDownloadStarted(WebMusicItem avItem) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                // State 1 means downloading. Closing the open row (-1) hides its action panel
                // while the download runs.
                mAdapter.setDownloadState(1);
                mAdapter.setOpenIndex(-1);
            }
        };


        mHandler.postEvent(r);
    }

    /**
     * Does nothing when no task exists, so every click path can call it before changing the
     * download state.
     */
    private void stopDownload () {
        if(mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    private DownloadTask mWebDownload;
    WebMusicItem mMusicItem;
    /**
     * Set by onClickDownload and read by startDownload and onDownloadCompleted to build the file
     * and the ring-set dialog.
     */
    QueryRingResListResult.RingResItem mDownloadItem;

    final void startDownload () {
        // Without a URL nothing starts and the adapter state is left as it is.
        String url = getDownloadUrl(mDownloadItem);

        if(url != null) {
            String title = getRingTitle(mDownloadItem, url);
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(url);
            mMusicItem.setFileName(title);
            // Saves into the shared ring folder, which the ring-set dialog later reads as ring
            // folder + file name.
            mWebDownload = new DownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingDir(), true);
            mWebDownload.setListener(this);
            mWebDownload.start();
            mProgressTick = 0;
        }
    }

    @Override
    public void onClickRingItem(int position, QueryRingResListResult.RingResItem mCurPlayRingResItem) {
        onClickPlay(position, mCurPlayRingResItem);
    }

    @Override
    public void onClickLike(int position, QueryRingResListResult.RingResItem mCurPlayRingResItem) {
        // The label is saved before the login check so that handleOtherCommand can finish the like
        // after a successful login.
        mEnjoyDymInfoMark = new EnjoyDymInfoLabel();
        mEnjoyDymInfoMark.mAdapter = mAdapter;
        mEnjoyDymInfoMark.mRingResItem = mCurPlayRingResItem;
        ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
        if(config == null || config.isNotLogin()) {
            login(CMD_ENJOY_OR_CANCEL_RING2);
            return;
        }

        enjoyRing();
    }

    @Override
    public void onClickSetColorRing(int position, QueryRingResListResult.RingResItem item) {
        if(item != null) {
            // Passes the item together with its unchecked flag to the base class's color-ring
            // setup.
            setColorRing (item, item.isUnCheck());
        }
    }

    @Override
    public void onClickOpen(int position, QueryRingResListResult.RingResItem mCurPlayRingResItem) {
        stopDownload();
        if(mAdapter.getOpenIndex() != position) {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(position);
        } else {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(-1);
        }
    }

    /**
     * When true, a finished download only shows a toast; when false, the ring-set dialog opens.
     */
    boolean mOnlyDown;
    @Override
    public void onClickDownload(int position, QueryRingResListResult.RingResItem mCurPlayRingResItem, boolean onlyDown) {
        // startDownload reads mDownloadItem, so it is stored before setLocalRing is called, and
        // only when the storage check passes.
        mOnlyDown = onlyDown;
        stopDownload();
        if(StorageUtils.checkAvailableSpace(mActivity)) {
            mDownloadItem = mCurPlayRingResItem;
            setLocalRing("4", mCurPlayRingResItem);
        }
    }

    @Override
    public void onClickShare(int position, QueryRingResListResult.RingResItem mCurPlayRingResItem) {
    }

    @Override
    public void onClickDetail(int position, QueryRingResListResult.RingResItem mCurPlayRingResItem) {
    }

    @Override
    public void onClickDownloadCtrl(int position, QueryRingResListResult.RingResItem item) {
        if(mAdapter.getDownloadState() == 1) {
            stopDownload();
            mAdapter.setDownloadState(2);
        } else {
            startDownload();
            mAdapter.setDownloadState(1);
        }
    }

    @Override
    protected String formatAudioCacheFileName(Object playItemObjet) {
        // The play object is always a ring item here; the cast fails for any other type.
        return formatPlayCacheFileByRingItem((QueryRingResListResult.RingResItem) playItemObjet);
    }

    @Override
    protected PlayableItem createPlayableItem(Object playItemObject, String path) {
        return playItemObject == null ? null : this.createPlayableItemByRingItem((QueryRingResListResult.RingResItem)playItemObject, path);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem first, PlayableItem second, int webPlayId, int localPlayId) {
        return first == second && localPlayId == this.mCurPlayIndex;
    }

    @Override
    public void notifySetColorRingAdapter() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A failed, null or empty first page leads to the failure view. On success the result replaces
     * the old one, gets a new adapter, stops playback, is saved to the column cache and sets
     * whether pull-up is allowed.
     */
    private void onQueryRingResult(QueryColumnResResult result, boolean isTimeout) {
        mListView.onRefreshComplete();
        if (result == null || !result.requestSuccess()
                || result.wks == null || result.wks.isEmpty()) {
            onFailedLayout(isTimeout ?R.string.network_timeout : R.string.network_exception_retry_later);
        } else {
            mRingResult = result;
            setAdapter();
            stopPlayer();
            CacheForEverHelper.saveColumnRes(mColumn.id, result);
            setPlayNotifiExitSecPgFlag();

            if (mRingResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    private void onQueryMoreRingResult(QueryColumnResResult result) {
        // A failed further page shows the server's description if one exists, or a network message
        // otherwise. The list keeps its current rows in both cases.
        if (result == null || !result.requestSuccess()) {
            if (result != null) {
               toast(result.getReturnDesc());
            } else {
                toast(R.string.network_exception_retry_later, "onQueryMoreRingResult");
            }
        } else {
            // merge updates the paging fields (page index, page id, whether more pages exist) and
            // the rows are appended separately.
            mRingResult.merge(result);
            mRingResult.wks.addAll(result.wks);
            mAdapter.notifyDataSetChanged();
        }
        // The refresh ends and the mode is set again on success and on failure, so a failed page
        // can be retried by pulling up again.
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
     * Requests page "0" with no page id, starts the 243 timer and opens a wait dialog limited to
     * 60000 ms. Whichever comes first, the response or the timeout, closes the dialog.
     */
    private void refreshRes() {
        PagedProtocol protocol = new QueryColumnResProtocol(mColumn.id);
        protocol.setPage("0");
        protocol.setPageId(null);
        mRequestQueue.add(ProtocolResponseAdapter.createRequest(protocol,this)) ;
        startTimer(243);
        showWaitDialog(true, 60000, protocol.getRequestCode());
    }

    /**
     * The failure view replaces the list only when nothing is displayed; if an older or cached
     * result exists, it stays on screen.
     */
    private void onFailedLayout(final int messageId) {
        if (mRingResult == null) {
            showFailedLayout(true);
        }
    }

    @Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When there is no next page, ending the refresh goes through the handler instead of a
		// direct call inside the pull callback.
		if(!requestMoreRing()) {
            mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
        }
	}
	
	@Override
    protected void handleMessage(android.os.Message msg) {
        switch (msg.what) {
        case MSGID_NO_MORE:
            mListView.onRefreshComplete();
            break;

        case MSGID_LOAD_DATA_COMPLETE:
            String str;
            // The cache loader sends no object, so str is null on that path.
            if (msg.obj == null) {
                str = null;
            } else {
                str = (String) msg.obj;
            }
            doAsync(str);
            break;

        case 100015:
            if (mLikeRingResultDlg != null
                    && mLikeRingResultDlg.isShowing()) {
                mLikeRingResultDlg.dismiss();
            }
            break;

        case 100010:
            likeRingOk(msg.obj);
            break;

        default:
            break;
        }
    };

    /**
     * Shows the new like state, the opposite of mIsRingEnjoy, and schedules 100015 so the dialog
     * closes one second later.
     */
    private void likeRingOk(Object tag) {
        if(tag != null) {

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
     * Requests the page after the current one, with the page id from the last response and request
     * code -1. For example, after page index 2 it asks for "3". It returns false without sending
     * anything when no result exists or hasMore is false.
     */
    private boolean requestMoreRing() {
        if (mRingResult != null && mRingResult.hasMore()) {
            int page = mRingResult.getPageIndex() + 1;
            String pageId = mRingResult.getPageId();
            int requestCode = -1;
            PagedProtocol   protocol = new QueryColumnResProtocol(mColumn.id);
            protocol.setPage(String.valueOf(page));
            protocol.setPageId(pageId);
            protocol.setRequestCode(requestCode);
            mRequestQueue.add(ProtocolResponseAdapter.createRequest(protocol,this)) ;
            startTimer(protocol.getRequestCode(), 0);
            return true;
        } else {
            return false;
        }
    }
    
    

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    




	@Override
	protected void onPlayerStopped() {
        super.onPlayerStopped();
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerError(String msg) {
        super.onPlayerError(msg);
        if(mAdapter != null) {
            mAdapter.setPlayingIndex(-1);
        }
    }

    @Override
	public void onProgressMax() {
	}

    @Override
    public void onProgress(WebMusicItem item) {
        if(item != null) {
            final int p = item.getCurrentDownloadingSize();
            final int total = item.getFileLength();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.getDownloadState() != 1) {
                        mAdapter.setDownloadState(1);
                    } else {
                        if (mProgressTick ++ > PROGRESS_STEP) {
                            mAdapter.updateDownloadProgress(p, total);
                            mAdapter.notifyDataSetChanged();

                            mProgressTick = 0;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onError(boolean sdcardavialable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setDownloadState(0);
                toast("通信异常，请重试");
            }
        });
    }

    @Override
    public void onSdcardSpaceError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setDownloadState(0);
                toast("存储空间不足，请清理后重试");
            }
        });
    }

    @Override
    public void onSdcardInvalid() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setDownloadState(0);
                toast("无法写入文件，请检查SD卡可用性");
            }
        });
    }

    @Override
    public void onDownloadCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setDownloadState(3);
                mAdapter.notifyDataSetChanged();
                if (mOnlyDown) {
                    toastAfterDownloadComplete();
                } else {
                    String name = mMusicItem.getFileName();
                    mSetLocalRingDlg = new RingSetDialog(mActivity, ColumnDetailFragment.this, REQUEST_CODE_SET_SPECIAL, mDownloadItem.getId(),
                            mDownloadItem.getType(), StoragePaths.getInstance().getRingDir() + name, name, mHandler,
                            ColumnDetailFragment.this);
                    mSetLocalRingDlg.setListener(new RingSetDialog.OnRingSetListener() {
                        @Override
                        public void onSetSuccess(int ringType) {
                        }

                        @Override
                        public void onCancelSet() {
                        }

                        @Override
                        public void onSetFailed(int ringType) {
                            hintSetLocalRingFaild(ringType);
                        }
                    });
                    mSetLocalRingDlg.show3();
                }
            }
        });
    }

    /**
     * Resets and closes the ring-set dialog, then shows the failure tip for ring type 1, 2 or 3.
     * Any other type closes the dialog without a toast.
     */
    final void hintSetLocalRingFaild (int localRingType) {
        if(mSetLocalRingDlg != null) {
            mSetLocalRingDlg.resetSelection();
            mSetLocalRingDlg.dismiss3();
        }
        switch(localRingType) {
            case 1:
                toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:
                toast(R.string.set_local_alarm_failed_tip);
                break;
            case 3:
                toast(R.string.set_local_sms_failed_tip);
                break;
        }
    }
    

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and the stub reference
     * dropped.
     */
    private void initFailedLayout() {
        if (mFailedLayout == null) {
            mFailedLayout = mFailedViewStub.inflate();
            mFailedLayout.setOnClickListener(this);
            mFailedViewStub = null;
        }
    }

    /**
     * Shows either the list or the failure view, never both. Hiding does not create the failure
     * view when it was never inflated.
     */
    private void showFailedLayout(boolean visiable) {
        if (visiable) {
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

    @Override
    public void onDialogPlayStart() {
        if(mAdapter != null) {
            mAdapter.setStopPlayIndex(-1);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A back press clears the notification flag and is still passed on to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                uninitNotiPlayer();
        }
        return super.onKeyDown(keyCode, event);
    }

    ///////////////Flow Collect Statistic Start////////////////////
    final void analyseSearchEvt(String playPageType, QueryRingResListResult.RingResItem trec, int trecPos) {
        // Flushes pending events, then adds a search statistic for the ring with its list position
        // as text.
        StatPlatformEventManager.flushEvents().addSearchStat(null, "", "", trec, String.valueOf(trecPos), playPageType);
    }
    /**
     * 铃声的统计
     */
    private void analyseRingEvent(QueryRingResListResult.RingResItem ringItem, String actionType) {
        // Records the ring's id and title with the given action type and fixed values for the
        // other fields.
        StatEventManager.getInstance().recordSearchEvent(
                "", "1", "0", "", ringItem.getId(), ringItem.getTitle(),actionType);
    }
    ///////////////Flow Collect Statistic End//////////////////////

    /**
     * 播放详情数据
     */
    private class ExclPagePlayDetailData extends PlayDetailData {
        public RingResItem   mRingItem = null;

        public ExclPagePlayDetailData (int rType, int cIndex, BaseAdapter arrayAdapter,
                NotificationPlayer.PlayInfo pInfo, RingResItem ringResItem) {
            super(rType, cIndex, arrayAdapter, pInfo);
            mRingItem = ringResItem;
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result , int requestId, boolean result_source) {
        dismissWaitDialog();
        stopTimer(requestId);
        switch (requestId) {

            case -1: {
                if(result == null || result_source) {
                    onQueryMoreRingResult(null);
                } else {
                    QueryColumnResResult mResult = (QueryColumnResResult) result ;
                    onQueryMoreRingResult(mResult);
                }
                break;
            }
            case 243:
                dismissWaitDialog();
                if(result == null || result_source) {
                    onQueryRingResult(null, false);
                } else {
                    QueryColumnResResult mResult = (QueryColumnResResult) result ;
                    onQueryRingResult(mResult, false);
                }
                break;
        }
    }
}
