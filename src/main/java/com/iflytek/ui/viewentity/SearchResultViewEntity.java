/*
 * Shows ring search results for a SearchKey, lets the user refine the query through a suggestion
 * dropdown and a label list, and drives playing, liking, colour-ring setting and downloading of
 * each listed ring. A search goes from startSearch through requestRing onto a Volley queue. The
 * reply lands in onSearchRingResult, which falls back to the cached result for the keyword, and
 * initLayout then shows the list, the zero-result pad or the retry button. Pulling the list from
 * its end calls requestMoreRing, and its reply is merged by onSearchMoreResult into the shared
 * mRingResult. Row callbacks from SearchRingListAdapter and the DownloadTask listeners share the
 * adapter's open, playing and download-state indices, and most user actions are recorded through
 * analyseSearchEvt.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.RingSetDialog;
import com.iflytek.control.dialog.RingSetSuccessDialog;
import com.iflytek.control.network.SearchMatchWordManager;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.NotificationPlayer;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.ColorringOpener;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.RequestFilterHelper;
import com.iflytek.ui.helper.SearchRingItem;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.search.SearchLabelAdapter;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.RequestPool;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own views, the list adapter, the download task, the label adapter
 * and the background request pool, so all of these callbacks end up on the fields below. The
 * DownloadTask callbacks hand their view work to runOnUiThread.
 */
@SuppressLint("InflateParams")
public class SearchResultViewEntity extends BaseBLIViewEntity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        RingSetSuccessDialog.PlayStartListener, DownloadTask.DownloadListener,
        SearchLabelAdapter.OnSearchKeyWordsListener, SearchRingListAdapter.OnSearchRingClickListener,
        RequestPool.RequestListener {
    /**
     * Tag for the first-page search. It is set as the request code, passed to the request queue's
     * cancelAll, and read back from the wait dialog so onCancel and onTimeout can tell which
     * request to drop.
     */
    private static final int SEARCH_RING_REQUEST_CODE = -1;

    /**
     * Tag for paging requests, used for the 60-second timer in requestMoreRing and for cancelAll
     * in cancelMoreRingRequest.
     */
    private static final int SEARCH_MORE_RING_REQUEST_CODE = -2;

    /**
     * Modulus for mProgressTick, which onProgress keeps in the range 0 to 4.
     */
    public static final int PROGRESS_STEP = 5;

    private View mSeekRingBtn;

    ListHistoryEditText mEditText;

    private ListView mHistorylistView;

    private ArrayAdapter<String> mHistoryListAdapter;

    private PullToRefreshListView mRefreshView;

    SearchRingListAdapter mAdapter;

    private View mSearchFailedLayout;

    private LayoutInflater mInflater;

    /**
     * Backing list for the dropdown adapter created in onAsyncAction; on newer platforms
     * changeDataSet refills it through that adapter.
     */
    private List<String> mHistoryWordList;

    View mClearBtn;

    /**
     * Last suggestion reply whose keyword matched the edit text; mItemClickListener indexes its
     * mTipWordsList by the clicked dropdown position.
     */
    QuerySearchMatchWordResult mSearchMatchWordResult;

    SearchMatchWordManager mRequestNetHelper;

    /**
     * Current query. startSearch overwrites it from the edit text before each request, and paging,
     * caching and statistics all read it.
     */
    private String mKeyWord;
    /**
     * Text last chosen through the search button, a label or a keyword click; formatSearchFialed
     * shows it when no key is passed.
     */
    private String mClickText;

    /**
     * Handles only the first-page search reply. The wait dialog is dismissed before anything else,
     * and a timeout or missing result is reported as an error with a null result, which still lets
     * onSearchRingResult try the cached result.
     */
    private ProtocolResponseAdapter.ResponseCallback mRequestListener = new ProtocolResponseAdapter.ResponseCallback() {
        @Override
        public void onVolleyResponse(BaseResult result, int requestCode, boolean isTimeOut) {
            switch (requestCode) {
                case SEARCH_RING_REQUEST_CODE: {
                    dismissWaitDialog();
                    if (isTimeOut || result == null) {

                        onSearchRingResult(null, true);
                        return;
                    }
                    SearchRingAndSuitResult ringResult = (SearchRingAndSuitResult) result;

                    onSearchRingResult(ringResult, false);
                    break;
                }

                default:
                    break;
            }
        }
    };
    /**
     * Like state of mEnjoyRingMark before the last toggle in enjoyRing; likeRingOk shows its
     * opposite.
     */
    private boolean mIsEnjoy;
    private LikeRingSuccessDialog mLikeRingResultDlg;

    /**
     * Handled in handleOtherUIMessage by showing the like result dialog through likeRingOk.
     */
    public static final int MSGID_LOVE_RING_TOAST = 200;

    /**
     * Sent one second after the like dialog is shown, to close it.
     */
    public static final int MSGID_DISMISS_DLG = 203;

    /**
     * Ends the pull-to-refresh animation; onRefresh sends it when there is nothing more to load.
     */
    public static final int MSG_REFRESH_COMPLETE = 100;
    /**
     * Cached hot keyword list, loaded lazily by isHotKey and getAnalyseOt.
     */
    private QueryKeywordsResult mKeyWordsResult;

    /**
     * Receives the reply for one more page, and the refresh animation always ends first. On
     * success the page is merged into mRingResult and its rings appended. The pull mode is then
     * recomputed from hasMore with the new list size, so pulling stays enabled only while more
     * rings are reported. A failed reply with return code "1201" switches pulling off; any other
     * failure keeps the current mode, so the user can pull again.
     */
    final void onSearchMoreResult(SearchRingAndSuitResult ringResult) {
        mRefreshView.onRefreshComplete();
        if (ringResult == null) {
            this.toast(R.string.network_exception_retry_later,
                    "SearchResultViewEntity::1");

        } else if (ringResult.requestSuccess()) {

            // merge runs before addRingList, and mAdapter was built over mRingResult.mRingList, so
            // after the append only a notify is issued, not a new adapter.
            mRingResult.merge(ringResult);
            mRingResult.addRingList(ringResult.mRingList);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if (mRingResult != null
                    && mRingResult.hasMore(mRingResult.getRingListSize())) {
                mRefreshView.setMode(Mode.PULL_FROM_END);

            } else {
                mRefreshView.setMode(Mode.DISABLED);

            }
        } else {
            if ("1201".equals(ringResult.getReturnCode())) {
                mRefreshView.setMode(Mode.DISABLED);
            }
        }
    }

    private View mRetryBtn;
    TextView mSearchBtn;
    /**
     * Ring whose like is toggled. It is kept across a login so onPhoneLoginSuccess can finish the
     * toggle.
     */
    private QueryRingResListResult.RingResItem mEnjoyRingMark;
    /**
     * The one running download; stopDownload cancels and clears it before a new one starts.
     */
    private DownloadTask mWebDownload;
    private ListView mRetrySearchListView;
    /**
     * Query source, 0 to 3. wordFrom, getAnalyseOt, getFromType and the statistics map it, and
     * clicks on the search button or on a suggestion set it to 1 or 2.
     */
    int mFromType;
    private SearchKey mSearchKey;
    WebMusicItem mMusicItem;
    private String mHotKeyWord;
    /**
     * Dialog opened after a finished download; onActivityResult hands it the picked contact.
     */
    RingSetDialog mSetLocalRingDlg;
    /**
     * Item saved by onClickShare and used by the CMD_SHARE2 command.
     */
    private QueryRingResListResult.RingResItem mShareRingLabel;

    /**
     * Player tags in this screen are RingResItem objects; a null tag gives no cache file name.
     */
    @Override
    protected String formatAudioCacheFileName(Object tag) {
        if (tag == null) {
            return null;
        }
        return formatPlayCacheFileByRingItem((RingResItem) tag);
    }

    /**
     * Same cast as above; a null ring item gives no playable item.
     */
    @Override
    protected PlayableItem createPlayableItem(Object ringItem, String audioFileLoc) {
        if (ringItem == null) {
            return null;
        }
        return createPlayableItemByRingItem((RingResItem) ringItem, audioFileLoc);
    }

    /**
     * Two entries match only when they are the same object, the second position is the current
     * play index, and, once an adapter exists, that index is also the one the adapter shows as
     * playing. Example: mCurPlayIndex 3 with an adapter playing index of -1 after a player error
     * gives false.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2,
                                            int position1, int position2) {
        boolean isSame = (item1 == item2 && position2 == mCurPlayIndex);

        if (isSame && mAdapter != null) {
            isSame = (mCurPlayIndex == mAdapter.getPlayingIndex());
        }
        return isSame;
    }

    /**
     * Source type 0 also keeps the formatted name as the hot keyword. A passed result becomes
     * mRingResult stamped with the keyword, and initView then displays it without sending a
     * request.
     */
    public SearchResultViewEntity(Context context, Application app,
                                  AnimationActivity activity, SearchKey searchKey, int fromType, SearchRingAndSuitResult searchResult) {
        super(context, app, activity);
        mFromType = fromType;
        if (mFromType == 0) {
            mHotKeyWord = searchKey.mFmtedName;
        }
        mSearchKey = searchKey;
        mKeyWord = searchKey.mFmtedName;
        if (searchResult != null) {
            mRingResult = searchResult;
            mRingResult.mKeyStr = mKeyWord;
        }
    }

    @Override
    protected View createView() {
        return initView();
    }

    /**
     * Looks up and wires every view and listener, then either shows the prefetched result or
     * starts the first search; both need the views assigned here.
     */
    private View initView() {

        mInflater = LayoutInflater.from(mContext);

        // 加载界面
        View root = mInflater.inflate(R.layout.search_result, null);

        mEditText = (ListHistoryEditText) root.findViewById(R.id.search_edit);

        mHistorylistView = (ListView) root.findViewById(R.id.history_text_listview);
        mEditText.setAdapterView(mHistorylistView);
        mEditText.setOnItemClickListener(mItemClickListener);
        // With a threshold of 1 the dropdown may filter from the first typed character.
        mEditText.setThreshold(1);
        mClearBtn = root.findViewById(R.id.clear_edit);
        mClearBtn.setOnClickListener(this);
        if (TextLayoutUtils.isNotBlank(mKeyWord)) {
            // Clearing and then appending leaves the cursor after the keyword.
            mEditText.setText("");
            mEditText.append(mKeyWord);
            mClearBtn.setVisibility(View.VISIBLE);
            mEditText.requestFocus();
        } else {
            mClearBtn.setVisibility(View.INVISIBLE);
        }

        // The watcher is registered after the keyword is appended, so it only runs on later edits,
        // by which time mSearchBtn has been looked up below.
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text greys the button and hides the clear button. Text of only spaces
                // keeps the clear button visible but still greys the search button.
                if (s == null || s.toString().equalsIgnoreCase("")) {

                    mSearchBtn.setTextColor(Color.parseColor("#999999"));
                    mClearBtn.setVisibility(View.INVISIBLE);
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                    if (s.toString().trim().equalsIgnoreCase("")) {
                        mSearchBtn.setTextColor(Color.parseColor("#999999"));
                    } else {
                        mSearchBtn.setTextColor(mContext.getResources()
                                .getColor(R.color.client_normal_red));
                    }

                }
            }
        });

        mSearchBtn = (TextView) root.findViewById(R.id.search_btn);
        mRefreshView = (PullToRefreshListView) root
                .findViewById(R.id.search_list_view);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnScrollListener(this);
        mRefreshView.getRefreshableView().setFastScrollEnabled(false);

        mSearchFailedLayout = root.findViewById(R.id.search_failed_layout);
        mSearchFailedView = (TextView) root.findViewById(R.id.search_failed);
        mRetryBtn = root.findViewById(R.id.reload_search_result);
        mRetryBtn.setOnClickListener(this);
        mRetrySearchListView = (ListView) root.findViewById(R.id.search_listview);
        mSeekRingBtn = root.findViewById(R.id.seekring);
        mSeekRingBtn.setOnClickListener(this);
        // The search key or a plain enter hides the keyboard and runs the search button path,
        // including its switch of mFromType to 1; returning true consumes the action.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager m = (InputMethodManager) mEditText.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    onClick(mSearchBtn);
                    return true;
                }
                return false;
            }
        });

        mSearchBtn.setOnClickListener(this);
        // Starts red because the field normally holds the initial keyword; the watcher greys it
        // once the text is cleared.
        mSearchBtn.setTextColor(mContext.getResources().getColor(R.color.client_normal_red));
        // A prefetched result skips the network. Otherwise all three SearchKey fields are sent, so
        // a singer or song alone can start a search.
        if (mRingResult != null) {
            onSearchRingResult(mRingResult, false);
        } else {
            startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);
        }
        return root;
    }

    /**
     * Needs mEditText from initView. The hint comes from the loaded config when it is set,
     * mLoadRunnable fills the label list through message 400, and the dropdown gets an adapter
     * over mHistoryWordList before the text listener starts asking for suggestions.
     */
    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo != null) {
            String promptStr = configInfo.getSearchHint();
            if (!TextLayoutUtils.isBlank(promptStr)) {
                mEditText.setHint(promptStr);
            }
        }
        CacheForEverHelper.submit(mLoadRunnable);
        mHistoryWordList = new ArrayList<String>();
        mHistoryListAdapter = new ArrayAdapter<String>(
                mActivity,
                R.layout.textsearchitem,
                mHistoryWordList);
        mEditText.setAdapter(mHistoryListAdapter);
        mHistoryListAdapter.setNotifyOnChange(true);
        mEditText.setOnTextChangedListener(mTextChangeListener);

    }

    /**
     * Returns the statistics code for the current source type, or null for blank input or a type
     * outside 0 to 3. Type 0 always gives "6201". Types 1 to 3 pick one of two codes by whether
     * the input is a hot keyword: type 2 with a hot keyword gives "6221", with any other word
     * "6220".
     */
    private String getAnalyseOt(String inputKey) {
        String ot = null;
        if (!TextLayoutUtils.isBlank(inputKey)) {
            if (mKeyWordsResult == null) {
                mKeyWordsResult = CacheForEverHelper.loadKeywords();
            }
            boolean isHot = isHotKey(inputKey);
            switch (mFromType) {
                case 0:
                    ot = "6201";

                    break;
                case 1:
                    ot = isHot ? "6211"
                            : "6210";
                    break;
                case 2:
                    ot = isHot ? "6221"
                            : "6220";
                    break;
                case 3:
                    ot = isHot ? "6231"
                            : "6230";
                    break;
                default:
                    break;
            }
        }
        return ot;
    }

    /**
     * Maps source types 0 to 3 to "1" to "4", the same numbers analyseSearchEvt computes as
     * mFromType + 1; any other type gives null.
     */
    private String wordFrom() {
        String wordFrom = null;
        switch (mFromType) {
            case 0:
                wordFrom = "1";
                break;
            case 1:
                wordFrom = "2";
                break;
            case 2:
                wordFrom = "3";
                break;
            case 3:
                wordFrom = "4";
                break;
            default:
                break;
        }
        return wordFrom;
    }

    /**
     * Case-insensitive match against the cached hot keywords. The cache is read on first use and
     * kept once it is non-null; while the cache returns null it is read again on every call. Blank
     * keys are never hot.
     */
    private boolean isHotKey(String key) {
        if (!TextLayoutUtils.isBlank(key)) {
            if (mKeyWordsResult == null) {
                mKeyWordsResult = CacheForEverHelper.loadKeywords();
            }

            if (mKeyWordsResult != null && !mKeyWordsResult.isEmpty()) {
                List<String> list = mKeyWordsResult.getList();
                for (String str : list) {
                    if (key.equalsIgnoreCase(str)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fallback labels used by mLoadRunnable when fewer than four hot keywords are cached.
     */
    final List<String> initDataList() {
        List<String> mTemp = new ArrayList<String>();
        mTemp.add("来电");
        mTemp.add("短信");
        mTemp.add("搞笑");
        mTemp.add("经典");
        return mTemp;
    }

    /**
     * On Ice Cream Sandwich and later the existing dropdown adapter is refilled in place, which
     * does nothing if onAsyncAction has not created it yet. Older platforms get a fresh
     * ArrayAdapter over the given list instead.
     */
    @SuppressLint("NewApi")
    public void changeDataSet(List<String> list) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mHistoryWordList != null && mHistoryListAdapter != null) {
                mHistoryListAdapter.clear();
                mHistoryListAdapter.addAll(list);
            }
        } else {

            mEditText.setAdapter(new ArrayAdapter<String>(mActivity,
                    R.layout.textsearchitem,
                    list));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Releases the suggestion client, then cancels, stops and drops the request queue before the
     * base teardown. Because mRequestQueue is null afterwards, the cancel helpers further down
     * skip their queue calls; cancelMoreRingRequest still ends the refresh animation, and the
     * player is stopped last.
     */
    @Override
    public void onDestroy() {
        if (mRequestNetHelper != null) {
            mRequestNetHelper.release();
        }
        if (mRequestQueue != null) {
            RequestFilterHelper.cancelAllRequests(mRequestQueue);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();

        cancelMoreRingRequest();
        cancelMoreSuitRequest();
        cancelRequest();
        stopPlayer();
        setPlayNotifiExitSecPgFlag();
    }

    @Override
    public CharSequence getTitle() {
        return "搜索结果";
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    /**
     * Search button: the source becomes 1 only after onSearchBtnClick returns, so a request built
     * there carries the previous type. Retry button: searches again, and startSearch takes the
     * query from the edit text whatever the argument. Clear button: empties the field and brings
     * up the keyboard.
     */
    @Override
    public void onClick(View v) {
        if (v == mSearchBtn) {
            onSearchBtnClick();
            mFromType = 1;
        } else if (v == mRetryBtn) {

            startSearch(mKeyWord, "", "");
            hideInputMethod();
        } else if (v == mClearBtn) {
            mEditText.setText("");
            InputMethodManager m = (InputMethodManager) mEditText
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            m.showSoftInput(mEditText, 0);
        }

    }

    /**
     * Blank input only shakes the field. Otherwise the trimmed text is stored in the keyword
     * history and searched.
     */
    private void onSearchBtnClick() {
        final CharSequence charSeq = mEditText.getText();
        if (TextLayoutUtils.isBlank(charSeq)) { // 若没有输入内容

            Animation shake = AnimationUtils.loadAnimation(mActivity,
                    R.anim.shake);
            mEditText.startAnimation(shake);
        } else { // 若输入有内容，开始搜索
            mClickText = charSeq.toString().trim();
            KeyWordHistory.getInstance().addKeyWord(mClickText);
            startSearch(mClickText, "", "");
        }
    }

    /**
     * 请求更多的相关铃声
     *
     * @return true 请求更多
     */
    private boolean requestMoreRing() {
        // Returns true while a page request is in flight or when one was just queued. It returns
        // false when there is no keyword, adapter or result, or when hasMore says the list is
        // complete. The next page number is the result's page index plus one, so index 2 asks for
        // page 3. The earlier result's search type, sid and page id are sent with the request, and
        // a 60-second timer tagged with the paging code backs it.
        boolean result = true;
        if (mIsRequestingMore) {
            result = true;
        } else if (!TextLayoutUtils.isBlank(mKeyWord)
                && mAdapter != null && mRingResult != null) {
            if (mRingResult.hasMore(mRingResult.getRingListSize())) {
                mIsRequestingMore = true;
                SearchRingAndSuitRequest request = new SearchRingAndSuitRequest(
                        mKeyWord, "", "", mRingResult.mSearchType,
                        mRingResult.mSearchSid, isHotKey(mKeyWord), wordFrom());
                request.setPageId(mRingResult.getPageId());
                request.setPage(mRingResult.getPageIndex() + 1);
                request.setRequestCode(SEARCH_MORE_RING_REQUEST_CODE);
                startTimer(SEARCH_MORE_RING_REQUEST_CODE, 60000);
                mRequestQueue.add(ProtocolResponseAdapter.createRequest(request,
                        mRequestMoreListener));
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Guards against a second page request; it is cleared by mRequestMoreListener on any reply and
     * by onTimeout.
     */
    boolean mIsRequestingMore = false;
    /**
     * Created while the object is constructed, from the application instance rather than an
     * activity context; onDestroy stops it and sets it to null.
     */
    private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
    /**
     * Handles only paging replies. The in-flight flag is cleared before onSearchMoreResult so a
     * later pull can request again, and a timeout or missing result arrives there as null.
     */
    private ProtocolResponseAdapter.ResponseCallback mRequestMoreListener = new ProtocolResponseAdapter.ResponseCallback() {
        @Override
        public void onVolleyResponse(BaseResult result, int requestCode, boolean isTimeOut) {
            switch (requestCode) {
                case SEARCH_MORE_RING_REQUEST_CODE: {
                    if (isTimeOut || result == null) {
                        mIsRequestingMore = false;
                        onSearchMoreResult(null);
                        return;
                    }
                    mIsRequestingMore = false;
                    SearchRingAndSuitResult ringResult = (SearchRingAndSuitResult) result;
                    onSearchMoreResult(ringResult);
                    break;
                }
                default:
                    break;
            }
        }

    };
    private HttpRequest mMoreSuitReqHandler;

    private QueryRingResListResult.RingResItem mViewDetailItem;
    /**
     * Picks the first four cached hot keywords, or the fixed labels when fewer than four are
     * cached. It then signals message 400, so handleOtherUIMessage builds the label adapter on the
     * UI handler. When taken from the cache, mDefaultList is a subList view of the cached list.
     */
    private Runnable mLoadRunnable = new Runnable() {

        @Override
        public void run() {

            QueryKeywordsResult result = CacheForEverHelper.loadKeywords();
            if (result != null
                    && result.size() >= 4) {
                mDefaultList = result.getList().subList(0, 4);
            } else {
                mDefaultList = initDataList();
            }
            mUIHandler.sendEmptyMessage(400);
        }
    };

    /**
     * Cancels queued paging requests by their code, and ends the refresh animation even when no
     * queue exists.
     */
    private void cancelMoreRingRequest() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(SEARCH_MORE_RING_REQUEST_CODE);
        }
        mRefreshView.onRefreshComplete();
    }

    private void cancelMoreSuitRequest() {
        if (mMoreSuitReqHandler != null) {
            mMoreSuitReqHandler.cancel();
            mMoreSuitReqHandler = null;
        }
    }

    /**
     * Runs only when key, singer or song is non-blank. While the result list is visible and holds
     * rings, nothing is sent if the current result already matches the triple or the edit text
     * equals its stored key string, so repeating a search keeps the list. Otherwise pending paging
     * is cancelled and mTempRingResult is cleared, so a failed new search cannot fall back to the
     * previous query's rings. The request then uses the edit text as its keyword, not key.
     */
    private void startSearch(String key, String singer, String song) {

        mEditText.dismissDropDown();
        if (!TextLayoutUtils.isBlank(key)
                || !TextLayoutUtils.isBlank(singer)
                || !TextLayoutUtils.isBlank(song)) {
            if (mRingResult != null && mRefreshView.getVisibility() == View.VISIBLE) {
                if (mRingResult.mRingList != null && mRingResult.mRingList.size() > 0) {
                    if (mRingResult.isKeyWord(key, singer, song)) {
                        return;
                    }
                    Editable editable = mEditText.getText();
                    // A null edit text also stops the search here.
                    if (editable == null || editable != null && mRingResult.isSameKeyStr(editable.toString())) {
                        return;
                    }
                }
            }
            cancelMoreRingRequest();
            cancelMoreSuitRequest();
            mTempRingResult = null;
            Editable editable = mEditText.getText();
            if (editable != null) {
                mKeyWord = editable.toString();
            }
            requestRing(mKeyWord, singer, song);
        }
    }

    /**
     * Accumulated result shown by the list; paging merges into it and the adapter reads its ring
     * list.
     */
    private SearchRingAndSuitResult mRingResult;

    /**
     * A result with rings hides the retry button, becomes mRingResult and gets a new adapter, with
     * pulling from the end allowed only while more rings exist. Without rings, an error shows only
     * the retry button, hiding both the list and the failed pad. A normal empty reply shows the
     * zero-result pad for the keyword.
     */
    private void initLayout(SearchRingAndSuitResult result, boolean isError) {
        if (result != null && result.ringSize() > 0) {
            mRetryBtn.setVisibility(View.GONE);
            mRingResult = result;
            mRingResult.mKeyStr = mKeyWord;

            switchToListViewOrSearchFailedPad(true, mKeyWord);
            setRingListAdapter();
            if (mRingResult != null
                    && mRingResult
                    .hasMore(mRingResult.getRingListSize())) {
                mRefreshView.setMode(Mode.PULL_FROM_END);

            } else {
                mRefreshView.setMode(Mode.DISABLED);

            }
        } else {
            if (isError) {
                mSearchFailedLayout.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                mRetryBtn.setVisibility(View.VISIBLE);
            } else {
                mRetryBtn.setVisibility(View.GONE);
                switchToListViewOrSearchFailedPad(false, mKeyWord);
            }
        }
    }

    /**
     * A first-page request, with search type "1" and no sid. The wait dialog gets the request code
     * and a 60-second timeout; onCancel reads that code back as the dialog's tag.
     */
    private void requestRing(String key, String singer, String song) {
        SearchRingAndSuitRequest request = new SearchRingAndSuitRequest(key,
                singer, song, "1", null, isHotKey(key), wordFrom());

        request.setRequestCode(SEARCH_RING_REQUEST_CODE);
        mRequestQueue.add(ProtocolResponseAdapter.createRequest(request,
                mRequestListener));
        showWaitDialog(60000, true, request.getRequestCode());
    }

    /**
     * Result of the latest search only; startSearch clears it, and it is set here only when rings
     * came back.
     */
    private SearchRingAndSuitResult mTempRingResult;

    /**
     * A successful reply with rings is cached under the keyword, and a failed or missing reply is
     * replaced by the cached result when one exists. Example: a timeout arrives with hasError true
     * while the cache holds twelve rings for the keyword, so initLayout shows those twelve and
     * ignores the error flag. A successful reply with zero rings is neither cached nor replaced;
     * it leaves mTempRingResult null and ends on the zero-result pad.
     */
    final void onSearchRingResult(SearchRingAndSuitResult ringResult,
                                  boolean hasError) {
        if (ringResult != null && ringResult.requestSuccess()) {
            if (ringResult.ringSize() > 0) {
                CacheForEverHelper.saveSearchResult(mKeyWord, ringResult);
            }
        } else {
            SearchRingAndSuitResult cacheResult = CacheForEverHelper.loadSearchResult(mKeyWord);
            if (cacheResult != null) {
                ringResult = cacheResult;
            }
        }
        if (ringResult != null && ringResult.ringSize() > 0) {
            mRingResult = ringResult;
            mTempRingResult = ringResult;
        }
        initLayout(mTempRingResult, hasError);
    }

    /**
     * Builds a new adapter each time over the current ring list, passing the ring count and the
     * total minus that count. An empty result is created first if none exists.
     */
    private void setRingListAdapter() {
        if (mContext != null) {
            if (mRingResult == null) {
                mRingResult = new SearchRingAndSuitResult();
            }
            mAdapter = new SearchRingListAdapter(
                    mContext,
                    mRingResult.mRingList,
                    mRefreshView.getRefreshableView(),
                    mKeyWord,
                    mRingResult.mRingCount,
                    mRingResult.getTotal() - mRingResult.mRingCount,
                    this
            );

            mRefreshView.setAdapter(mAdapter);
            setPlayNotifiExitSecPgFlag();
        }
    }

    /**
     * Drops queued first-page search requests.
     */
    private void cancelRequest() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(SEARCH_RING_REQUEST_CODE);
        }
    }

    /**
     * The dialog tag is the request code; cancelling the wait dialog only cancels the first-page
     * search.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        int requestCode = ((TimeoutProgressDialog) dialogInterface).getTag();
        switch (requestCode) {
            case SEARCH_RING_REQUEST_CODE: {
                cancelRequest();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Any timeout closes the wait dialog and shows a toast. A paging timeout also clears the
     * in-flight flag, so the next pull can request again.
     */
    @Override
    public void onTimeout(TimeoutProgressDialog timeoutProgressDialog,
                          int requestCode) {
        super.onTimeout(timeoutProgressDialog, requestCode);
        dismissWaitDialog();
        switch (requestCode) {
            case SEARCH_MORE_RING_REQUEST_CODE:
                mIsRequestingMore = false;
                cancelMoreRingRequest();
                break;
            case SEARCH_RING_REQUEST_CODE:
                cancelRequest();
                break;
            default:
                break;
        }
        this.toast(R.string.network_timeout, "SearchResultViewEntity::3");
    }

    /**
     * After a player error no row is shown as playing.
     */
    @Override
    protected void onPlayerError(String tag) {
        super.onPlayerError(tag);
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

    /**
     * The list is refreshed through the UI handler 250 milliseconds after playback starts rather
     * than at once; the adapter check runs when the delay ends.
     */
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        mUIHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

            }
        }, 250);
    }

    /**
     * playOrStop decides the outcome. A return of 1 marks this row playing, counts the play, and,
     * when the row differs from the open one, stops any download and resets the download state. A
     * return of 0 only records event "4"; other values record nothing. The keyboard is hidden in
     * every case.
     */
    @Override
    public void onClickPlay(int position, RingResItem ringResItem) {
        int openIndex = mAdapter.getOpenIndex();
        mCurPlayRingResItem = ringResItem;
        int playStatus = playOrStop(mCurPlayRingResItem, position);
        if (playStatus == 1) {
            mAdapter.setPlayingIndex(position);
            if (openIndex != position) {
                stopDownload();
                mAdapter.setDownloadState(0);
            }
            mAdapter.setPlayItem(mCurPlayItem);
            analyseSearchEvt("3", mCurPlayRingResItem, position);
            mAdapter.addPlayCount(position);
        } else if (playStatus == 0) {
            analyseSearchEvt("4", mCurPlayRingResItem, position);
        }
        hideInputMethod();

    }

    /**
     * Toggles the ring saved by the last onClickPlay, at its saved index.
     */
    @Override
    public void onClickNotificationPlay() {
        onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
    }

    /**
     * A row tap behaves like the play button.
     */
    @Override
    public void onClickRingItem(int position, RingResItem ringResItem) {
        onClickPlay(position, ringResItem);
    }

    /**
     * The ring is remembered before the login check so that, after login, onPhoneLoginSuccess can
     * finish the toggle. Without config info the user is also sent to login.
     */
    @Override
    public void onClickLike(int position, RingResItem ringResItem) {
        ConfigInfo infoCfg = AppConfigManager.getInstance().getConfigInfo();
        mEnjoyRingMark = ringResItem;
        if (infoCfg != null && !infoCfg.isNotLogin()) {
            enjoyRing();
        } else {
            loginWithCaller(CMD_ENJOY_OR_CANCEL_RING2,
                    mActivity.getString(R.string.store_ring_login_title));

        }
    }

    /**
     * isUnCheck decides how the ring is set, and the statistics event depends on isCoolRingRes.
     */
    @Override
    public void onClickSetColorRing(int position, RingResItem ringItem) {
        if (ringItem != null) {
            setColorRing(ringItem, ringItem.isUnCheck());
            if (ringItem.isCoolRingRes()) {
                analyseSearchEvt("5", ringItem, position);
            } else {
                analyseSearchEvt("8", ringItem, position);
            }
        }
    }

    /**
     * Tapping the open row closes it (index -1), and tapping another row opens that one. Either
     * way any download stops and the download state returns to 0.
     */
    @Override
    public void onClickOpen(int position, RingResItem ringResItem) {
        stopDownload();
        if (mAdapter.getOpenIndex() != position) {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(position);
        } else {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(-1);
        }
        hideInputMethod();

    }

    /**
     * Set on each download click; when true, a finished download only shows a toast instead of the
     * set-ring dialog.
     */
    boolean mOnlyDownload = false;
    /**
     * Reset to false on every download click; while it is true, a finished download opens no
     * dialog.
     */
    boolean mIsDownloadQieZi = false;

    /**
     * Stops any running download, then, only with enough free storage, remembers the ring and
     * hands it to setLocalRing with "4". The file itself is fetched by startDownload, which
     * onDownloadRingring and onClickDownloadCtrl call.
     */
    @Override
    public void onClickDownload(int position, RingResItem ringResItem, boolean onlyDownload) {
        mIsDownloadQieZi = false;
        mOnlyDownload = onlyDownload;
        stopDownload();

        if (StorageUtils.checkAvailableSpace(mContext)) {
            mDownloadingItem = ringResItem;
            setLocalRing("4", ringResItem);
        }
        hideInputMethod();
    }

    /**
     * Saves detail data for this row and notes whether it is the ring now playing, judged by
     * index, player state and item identity. The item is kept for the CMD_SHARE2 command.
     */
    @Override
    public void onClickShare(int position, RingResItem ringResItem) {

        mCurPlayDetailData = new SearchPlayDetailData(mCurPlayCategory,
                position, null, new NotificationPlayer.PlayInfo(mKeyWord,
                ringResItem.getId(), ringResItem.getTitle(),
                ringResItem.mSinger, ringResItem), ringResItem);

        PlayState playState = getPlayer().getState();
        PlayableItem item = getPlayer().getCurrentItem();
        if (mCurPlayIndex == position && playState == PlayState.PLAYING
                && item == mCurPlayItem) {
            mIsShareRingPlaying = true;
        } else {
            mIsShareRingPlaying = false;
        }
        mShareRingLabel = ringResItem;

    }

    /**
     * Ring whose file startDownload fetches; the set-ring dialog and its statistics also use it.
     */
    QueryRingResListResult.RingResItem mDownloadingItem;

    /**
     * Opens the detail page and stores play data for the ACTIVITYRESULT_QUERY_DETAIL return. It
     * then registers the current result, hot flag, position and source number (mFromType + 1) with
     * the application before recording event "24".
     */
    @Override
    public void onClickDetail(int position, RingResItem ringResItem) {
        mViewDetailItem = ringResItem;
        gotoRingDetailActivity(mViewDetailItem, mCurPlayCategory,
                position, true, getFromType(), "0", mKeyWord);
        mCurPlayDetailData = new SearchPlayDetailData(mCurPlayCategory,
                position, null, new NotificationPlayer.PlayInfo(mKeyWord,
                ringResItem.getId(), ringResItem.getTitle(),
                ringResItem.mSinger, ringResItem), ringResItem);
        SearchRingItem item = new SearchRingItem(mRingResult, isHotKey(mKeyWord) ? "1"
                : "0", position, String.valueOf(mFromType + 1));
        MyApplication.getInstance().setAppListener(item);
        analyseSearchEvt("24", mViewDetailItem, position);
    }

    /**
     * Labels for source types 0 to 3 passed to the detail page; other types give null.
     */
    private String getFromType() {
        String fromType = null;
        switch (mFromType) {
            case 0:
                fromType = "search_hot";
                break;
            case 1:
                fromType = "search_input";
                break;
            case 2:
                fromType = "search_lenovo";
                break;
            case 3:
                fromType = "search_ringlabel";
                break;
            default:
                break;
        }

        return fromType;
    }

    /**
     * State 1 is set when a download starts and 2 when it is stopped here; 0 is set on completion,
     * error and row changes. A download in state 1 is cancelled and marked 2, and any other state
     * starts a fresh download of mDownloadingItem and marks 1.
     */
    @Override
    public void onClickDownloadCtrl(int position, RingResItem ringItem) {
        if (mAdapter.getDownloadState() == 1) {
            stopDownload();
            mAdapter.setDownloadState(2);
        } else {
            startDownload();
            mAdapter.setDownloadState(1);
        }
    }

    /**
     * Whether the shared ring was playing when onClickShare ran.
     */
    private boolean mIsShareRingPlaying = false;

    /**
     * Toggles the like locally before the server answers: the flag flips and the count moves by
     * one, so a liked ring with 10 likes shows 9 and becomes unliked. The request goes through the
     * application's RequestPool with the item as tag and a failure text matching the direction, so
     * onSetOrCancelLikeFailed can undo exactly this change. Config info is required, because the
     * user id is read from it.
     */
    private void enjoyRing() {
        if (mEnjoyRingMark != null) {
            RequestPool requestPool = MyApplication.getInstance()
                    .getMessageTimer();
            mIsEnjoy = mEnjoyRingMark.isLike();
            mEnjoyRingMark.setLike(!mIsEnjoy);
            if (mIsEnjoy) {
                mEnjoyRingMark.addLikeCount(-1);
            } else {
                mEnjoyRingMark.addLikeCount(1);
            }
            mAdapter.notifyDataSetChanged();
            ConfigInfo cfgInfo = AppConfigManager.getInstance().getConfigInfo();
            String uid = cfgInfo.getUserId();
            String keyName = "5";
            requestPool.submit(
                    new SetOrCancelLikeProtocol(uid, mEnjoyRingMark.getId(),
                            keyName, !mIsEnjoy),
                    mIsEnjoy ? String.format("由于网络原因，取消喜欢\"%s\"失败",
                            mEnjoyRingMark.getTitle()) : String.format("由于网络原因，喜欢\"%s\"失败",
                            mEnjoyRingMark.getTitle()),
                    this.mEnjoyRingMark, this);
        }
    }

    /**
     * Cancels and forgets the running download, if any.
     */
    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    /**
     * Nothing happens when no URL exists for mDownloadingItem. The file goes into the ring
     * directory under the name from getRingTitle, this object receives the progress callbacks, and
     * the progress tick restarts at 0.
     */
    final void startDownload() {
        String url = getDownloadUrl(mDownloadingItem);
        if (url != null) {
            String name = getRingTitle(mDownloadingItem, url);
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(url);
            mMusicItem.setFileName(name);
            mWebDownload = new DownloadTask(mMusicItem, mContext,
                    StoragePaths.getInstance().getRingDir(), true);
            mWebDownload.setListener(this);
            mWebDownload.start();
            mProgressTick = 0;
        }
    }

    /**
     * A null or failed result goes to the error path with type -1; a successful one needs no
     * action here.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestCode, final String err, final Object tag) {
        if (result == null) {
            onBackgroundPoolRequestError(-1, requestCode, err, tag);
            return;
        }
        if (result.requestFailed()) {
            onBackgroundPoolRequestError(-1, requestCode, err, tag);
        }
    }

    @Override
    public void onBackgroundPoolRequestError(int errorType, int requestCode, final String err, final Object tag) {
        // Only request code 133 is handled. The rollback is posted to the UI handler, because it
        // updates the adapter.
        switch (requestCode) {

            case 133:
                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        onSetOrCancelLikeFailed(err, tag);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Reverses the optimistic toggle from enjoyRing, moving the count against the current state
     * before the flag flips back. Example: an optimistic like took 10 to 11 and set liked; on
     * failure 11 becomes 10 and the ring is unliked. The failure text from the request is then
     * shown.
     */
    final void onSetOrCancelLikeFailed(String msg, Object tag) {
        QueryRingResListResult.RingResItem ringResItem = (QueryRingResListResult.RingResItem) tag;
        if (ringResItem != null) {
            if (ringResItem.isLike()) {
                ringResItem.addLikeCount(-1);
            } else {
                ringResItem.addLikeCount(1);
            }
            ringResItem.setLike(!ringResItem.isLike());
            mAdapter.notifyDataSetChanged();
            toast(msg);
        }
    }

    private void shareRingItem(QueryRingResListResult.RingResItem item) {

    }

    /**
     * A blank URL only shows a failure toast. Otherwise, with enough free storage, startDownload
     * runs and looks up the URL of mDownloadingItem itself.
     */
    @Override
    public void onDownloadRingring(final String url) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (url == null || "".equals(url.trim())) {
                    toast("设置失败，请稍后再试");
                } else {
                    if (StorageUtils.checkAvailableSpace(mContext)) {
                        startDownload();
                    }
                }
            }
        });
    }

    /**
     * Resets the progress bar and marks the download as started (state 1).
     */
    @Override
    public void onDownloadStarted(WebMusicItem item) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.updateDownloadProgress(0, 0);
                    mAdapter.setDownloadState(1);
                }
            }
        });

    }

    int mProgressTick = 0;

    /**
     * Sizes are read on the calling thread and handed to the UI thread. While the state is 2 the
     * bar stays frozen; otherwise it updates and the tick advances modulo PROGRESS_STEP, so after
     * seven updates the tick is 2.
     */
    @Override
    public void onProgress(final WebMusicItem item) {
        if (item == null) {
            return;
        }
        if (mActivity != null) {
            final int curSize = item.getCurrentDownloadingSize();
            final int total = item.getFileLength();
            DebugLog.error("XXXXX", "进度：" + curSize + "/" + total);
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mAdapter.getDownloadState() != 2) {
                        mAdapter.updateDownloadProgress(curSize,
                                total);
                        mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
                    }
                }
            });
        }
    }

    /**
     * Resets progress and the state to 0; the network toast appears only when isConnection is
     * false.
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
                        toast(R.string.network_disable_please_check_it,
                                "SearchResultViewEntity::7");
                    }
                }
            });
        }
    }

    /**
     * Same reset as onError, followed by a no-space toast.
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
                    toast(R.string.sd_no_storage_tips,
                            "SearchResultViewEntity::5");
                }
            });
        }
    }

    /**
     * Same reset, with a toast asking the user to check the SD card.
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
                    toast(R.string.please_check_sd, "SearchResultViewEntity::6");
                }
            });
        }
    }

    @Override
    public void onProgressMax() {
    }

    /**
     * Runs only with an adapter, a music item and an activity; the state goes back to 0 before
     * either branch.
     */
    @Override
    public void onDownloadCompleted() {
        if (mAdapter != null && mMusicItem != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mAdapter.setDownloadState(0);
                    // In download-only mode the user just gets a toast. Otherwise the set-ring
                    // dialog opens with request code REQUEST_CODE_SET_SPECIAL, but only if the file
                    // exists under the ring directory and mIsDownloadQieZi is false.
                    if (mOnlyDownload) {
                        toastAfterDownloadComplete();
                    } else {
                        String name = mMusicItem.getFileName();
                        // The path is the ring directory string followed directly by the file
                        // name, the same directory handed to DownloadTask in startDownload.
                        String finalPath = StoragePaths.getInstance().getRingDir() + name;

                        if (new File(finalPath).exists()) {
                            if (!mIsDownloadQieZi) {
                                mSetLocalRingDlg = new RingSetDialog(
                                        mActivity,
                                        null,
                                        REQUEST_CODE_SET_SPECIAL,
                                        mDownloadingItem.getId(),
                                        mDownloadingItem.getType(),
                                        finalPath,
                                        name,
                                        mUIHandler,
                                        SearchResultViewEntity.this);
                                mSetLocalRingDlg.setListener(new RingSetDialog.OnRingSetListener() {

                                    @Override
                                    public void onSetSuccess(int type) {
                                        // Success types 1 to 3 record events "11" to "13" at the
                                        // open row; other types record nothing.
                                        switch (type) {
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

                                    /**
                                     * @see RingSetDialog.OnRingSetListener#onCancelSet()
                                     */
                                    @Override
                                    public void onCancelSet() {

                                    }

                                    /**
                                     * @see RingSetDialog.OnRingSetListener#onSetFailed(int)
                                     */
                                    @Override
                                    public void onSetFailed(int type) {
                                        hintSetLocalRingFaild(type);
                                    }
                                });
                                mSetLocalRingDlg.show3();
                            }
                        } else {
                            DebugLog.error("dwarren", "不应该到这里，这是一个BUG");
                        }
                    }
                }
            });
        }
    }

    /**
     * The dialog's selection is reset and the dialog closed before the toast. Types 1 to 3 choose
     * the ring, alarm or SMS failure text, and other types show none.
     */
    final void hintSetLocalRingFaild(int type) {
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.resetSelection();
            mSetLocalRingDlg.dismiss3();
        }
        switch (type) {
            case 1:
                mActivity.toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:
                mActivity.toast(R.string.set_local_alarm_failed_tip);
                break;
            case 3:
                mActivity.toast(R.string.set_local_sms_failed_tip);
                break;
            default:
                break;
        }
    }

    /**
     * CMD_SHARE2 shares the item saved by onClickShare, if any.
     */
    @Override
    protected void handleOtherCommand(int commandId) {
        super.handleOtherCommand(commandId);
        switch (commandId) {
            case CMD_SHARE2:
                if (mShareRingLabel != null) {
                    shareRingItem(mShareRingLabel);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result only matters for REQUEST_CODE_SET_SPECIAL with result code 1: the entity
        // is marked active again and a failure toast is shown. The other branches run only for
        // RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SET_SPECIAL && resultCode == 1) {
                mIsActive = true;
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        } else if (requestCode == REQUEST_CODE_SET_SPECIAL) {
            if (mSetLocalRingDlg != null && data != null) {
                Bundle bundle = data
                        .getBundleExtra("extra_intent_name");
                ContactInfo contact = (ContactInfo) bundle
                        .getSerializable("extra_bundle_name");
                // A null contact returns at once, so event "14" is skipped in that case; it is
                // still recorded when the dialog or the data is null.
                if (contact == null) {
                    return;
                }
                mSetLocalRingDlg.setContactRing(contact);
                mSetLocalRingDlg.dismiss3();
            }
            // Event "14" is recorded for every OK result of request REQUEST_CODE_SET_SPECIAL, even
            // when no contact came back.
            analyseSearchEvt("14", mDownloadingItem, mAdapter.getOpenIndex());
        } else {
            switch (requestCode) {
                // Returning from the detail page. When the player's current item is not ours, or
                // ours is null, the saved index and ring are restored. If the player is then
                // playing the same notification info, its item becomes ours and the adapter is
                // pointed at it.
                case ACTIVITYRESULT_QUERY_DETAIL:
                    PlayState playState = getPlayer().getState();
                    PlayableItem item = getPlayer().getCurrentItem();
                    if (mCurPlayDetailData != null) {
                        SearchPlayDetailData detailData = (SearchPlayDetailData) mCurPlayDetailData;
                        mCurNotificationRingItem = detailData.mPlayNotiItem;
                        if (item != mCurPlayItem || mCurPlayItem == null) {
                            mCurPlayIndex = detailData.mCurPlayIndex;
                            mCurPlayRingResItem = detailData.mRingItem;
                            if (playState == PlayState.PLAYING
                                    && NotificationPlayer
                                    .getInstance()
                                    .isSameInfo(
                                            mCurNotificationRingItem)) {
                                mCurPlayItem = item;
                                if (mAdapter != null) {
                                    mAdapter.setPlayItem(mCurPlayItem);
                                    mAdapter.setPlayingIndex(mCurPlayIndex);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        // The notification info is rewritten from the saved detail data on every
                        // return with code ACTIVITYRESULT_QUERY_DETAIL.
                        NotificationPlayer
                                .getInstance()
                                .setPlayInfo(
                                        mCurNotificationRingItem);
                    }
                    break;

                case REQUEST_CODE_SET_SPECIAL:
                    if (mSetLocalRingDlg != null) {
                        Bundle bundle = data
                                .getBundleExtra("extra_intent_name");
                        ContactInfo contact = (ContactInfo) bundle
                                .getSerializable("extra_bundle_name");
                        if (contact != null) {
                            mSetLocalRingDlg.setContactRing(contact);
                            mSetLocalRingDlg.dismiss3();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 切换显示模式
     *
     * @param listMode 显示模式
     * @param key      搜索关键字
     */
    private void switchToListViewOrSearchFailedPad(boolean listMode, String key) {
        // List mode hides the failed pad. The other mode fills the pad with the formatted
        // zero-result text and hides the list.
        if (listMode) {
            mSearchFailedLayout.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
        } else {
            mSearchFailedLayout.setVisibility(View.VISIBLE);
            mSearchFailedView.setText(formatSearchFialed(key));
            mRefreshView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses key, else mClickText, else a single space, cut to ten characters plus "..." when
     * longer. The whole text is grey, and the span from index 2 to 2 + 2 + length is red, covering
     * the word with both quote marks. Example: "abc" gives "搜索“abc”，0条结果", with indices 2 to 6 in
     * red.
     */
    private CharSequence formatSearchFialed(String key) {
        String str = null;
        if (key == null) {
            str = mClickText;
        } else {
            str = key;
        }
        if (str == null) {
            str = " ";
        }
        if (str.length() > 10) {
            str = str.substring(0, 10) + "...";
        }
        int firstPartLen = 2;
        int endIndex = firstPartLen + 2 + str.length();
        String content = String.format("搜索“%s”，0条结果", str);
        SpannableString ss = new SpannableString(content);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 0, content.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                        R.color.client_normal_red)),
                firstPartLen, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    private TextView mSearchFailedView;

    /**
     * Back on the zero-result pad returns to the earlier list when one exists instead of leaving;
     * otherwise playback stops and the activity finishes. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSearchFailedLayout.getVisibility() == View.VISIBLE
                    && mRingResult != null && mAdapter != null) {
                switchToListViewOrSearchFailedPad(true, null);
            } else {
                stopPlayer();
                mActivity.finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void stopPlay() {
        stopPlayer();
    }

    /**
     * When nothing more can be requested and no request is pending, a no-more toast is shown and
     * the refresh is ended through a UI message, which runs after this callback returns.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> view) {
        if (!requestMoreRing() && !mIsRequestingMore) {
            mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
            toastNoMore();
        }
    }

    /**
     * Message 400 comes from mLoadRunnable and puts the label list into the retry list view.
     */
    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE:
                mRefreshView.onRefreshComplete();
                break;
            case MSGID_LOVE_RING_TOAST:
                likeRingOk();
                break;
            case MSGID_DISMISS_DLG:
                if (mLikeRingResultDlg != null
                        && mLikeRingResultDlg.isShowing()) {
                    mLikeRingResultDlg.dismiss();
                }
                break;
            case 400:
                SearchLabelAdapter adapter = new SearchLabelAdapter(
                        mActivity,
                        mDefaultList,
                        SearchResultViewEntity.this);

                mRetrySearchListView.setAdapter(adapter);
                break;
            default:
                break;
        }
    }

    /**
     * mIsEnjoy holds the state before the toggle, so the dialog shows the new one: mIsEnjoy false
     * means the ring was just liked, and the dialog opens as liked. The dialog object is reused,
     * and it closes itself one second later through MSGID_DISMISS_DLG.
     */
    private void likeRingOk() {
        MyApplication.getInstance().setPauseState(!this.mIsEnjoy);
        if (mLikeRingResultDlg == null) {
            mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity,
                    !mIsEnjoy);
        } else {
            mLikeRingResultDlg.setLiked(!mIsEnjoy);
        }
        mLikeRingResultDlg.show();
        mUIHandler.sendEmptyMessageDelayed(MSGID_DISMISS_DLG, 1000);

    }

    /**
     * Labels shown in the retry list; set by mLoadRunnable.
     */
    List<String> mDefaultList;

    /**
     * Searches the label at the clicked position after a range check against mDefaultList.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        if (mDefaultList != null && position >= 0
                && position < mDefaultList.size()) {
            mClickText = mDefaultList.get(position);
            startSearch(mClickText, "", "");
        }

    }

    @Override
    public void notifySetColorRingAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The text is set first because startSearch takes its keyword from the edit text; the cursor
     * then moves to the end.
     */
    @Override
    public void onClickKeyWord(String keyWord) {
        mClickText = keyWord;
        mEditText.setText(mClickText);
        mEditText.setSelection(mClickText.length());
        startSearch(mClickText, "", "");

    }

    /**
     * The open type records "102"; any other flag records "108".
     */
    @Override
    public void onOrderRingtoneSuccess(BaseResult result, int flag) {
        super.onOrderRingtoneSuccess(result, flag);
        if (flag == ColorringOpener.TYPE_OPEN) {
            analyseRingEvent(mSetColoRingInfo, "102");
        } else {
            analyseRingEvent(mSetColoRingInfo, "108");
        }
    }

    /**
     * Suggestion replies. On error, an open dropdown is refiltered with the current text. A reply
     * is applied only while the dropdown is showing and only if its keyword equals the current
     * trimmed text, so a late reply for an earlier prefix is dropped: typing "ab" then "abc"
     * discards the reply for "ab".
     */
    SearchMatchWordManager.SearchCallback mNetWorkListener = new SearchMatchWordManager.SearchCallback() {

        @Override
        public void onNetWorkError(final String errorCode, final String err) {
            DebugLog.error("mholt", "请求接口联想词失败：：" + "errorCode>>"
                    + errorCode + "err>>" + err);
            if (mEditText.isPopupShowing()) {
                mEditText.performFiltering(mEditText.getText(), 0);
            }
        }

        @Override
        public void onNetWorkComplte(QuerySearchMatchWordResult result) {
            if (!mEditText.isPopupShowing()) {
                mEditText.dismissDropDown();
            } else {
                if ((mEditText.getAdapter() != null)
                        && (mEditText.getText() != null)) {
                    if (result.mKeyWord.equals(mEditText.getText()
                            .toString().trim())) {
                        mSearchMatchWordResult = result;
                        changeDataSet(result.mKeyWordList);
                        mEditText.performFiltering(mEditText.getText()
                                .toString().trim(), 0);
                    }
                }
            }
        }

    };

    final void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * The clicked position indexes mTipWordsList of the last accepted suggestion reply, so the
     * dropdown rows must keep that list's order. The source type becomes 2 only after the search
     * has started.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListAdapter adapter = (ListAdapter) parent.getAdapter();
            if (adapter != null) {
                Object item = adapter.getItem(position);
                if (item != null && item instanceof String) {
                    if (mSearchMatchWordResult != null && mSearchMatchWordResult.mTipWordsList != null && !mSearchMatchWordResult.mTipWordsList.isEmpty()) {
                        SearchKey searchKey = mSearchMatchWordResult.mTipWordsList.get(position);
                        if (searchKey != null) {
                            hideInputMethod();
                            searchKeyWord(searchKey);
                            mFromType = 2;
                        }
                    }
                }
            }
        }


    };
    /**
     * Each non-blank edit asks for suggestions on the trimmed text. The suggestion client is
     * created on first use and released in onDestroy.
     */
    private ListHistoryEditText.EditTextChangeListener mTextChangeListener = new ListHistoryEditText.EditTextChangeListener() {

        public void beforeEditTextChange(final String text) {

        }

        @Override
        public void afterEditTextChange(final String text) {
            if (!TextLayoutUtils.isBlank(text)) {
                if (mRequestNetHelper == null) {
                    mRequestNetHelper = new SearchMatchWordManager();
                }
                mRequestNetHelper.search(text.trim(), mNetWorkListener);
            }
        }
    };

    /**
     * Hides the keyboard once at the start of a touch scroll or fling; the flag suppresses repeats
     * until the list is idle again.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (!mHandleInputMethod) {
                hideInputMethod();
            }
            mHandleInputMethod = true;
        } else {
            mHandleInputMethod = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * True while a scroll gesture is in progress and the keyboard has already been hidden for it.
     */
    private boolean mHandleInputMethod = false;

    /**
     * A dialog starting playback clears the adapter's stop-play index.
     */
    @Override
    public void onDialogPlayStart() {
        if (mAdapter != null) {
            mAdapter.setStopPlayIndex(-1);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The formatted name goes into the history while the three SearchKey parts drive the search,
     * and startSearch still takes the keyword from the edit text.
     */
    final void searchKeyWord(SearchKey searchKey) {
        KeyWordHistory.getInstance().addKeyWord(searchKey.mFmtedName);
        startSearch(searchKey.keyword, searchKey.singer, searchKey.song);

    }

    /**
     * Adds a search statistics entry with hot flag "1" or "0", the source number mFromType + 1
     * (type 2 gives "3"), the position as text and the current result.
     */
    final void analyseSearchEvt(String evtName, RingResItem ringItem, int pos) {
        String wordOrFlag = isHotKey(mKeyWord) ? "1" : "0";
        String keyWordType = String.valueOf(mFromType + 1);
        StatPlatformEventManager.flushEvents().addSearchStat(mRingResult, keyWordType, wordOrFlag, ringItem, String.valueOf(pos), evtName);
    }

    /**
     * The code from getAnalyseOt is null for a blank keyword or an unknown source type; the ring
     * item must be non-null, because its id and title are read.
     */
    private void analyseRingEvent(RingResItem ringItem, String evtName) {
        StatEventManager
                .getInstance()
                .recordSearchEvent(
                        getAnalyseOt(mKeyWord),
                        "1",
                        "0",
                        mKeyWord,
                        ringItem.getId(),
                        ringItem.getTitle(),
                        evtName);
    }

    @Override
    public void onCancelSet(String cancelType) {
        // Only cancel types "1" and "2" are recorded, as events "6" and "9", at the open row.
        if ("1".equals(cancelType)) {
            analyseSearchEvt("6", mSetColoRingInfo, mAdapter.getOpenIndex());
        } else if ("2".equals(cancelType)) {
            analyseSearchEvt("9", mSetColoRingInfo, mAdapter.getOpenIndex());
        }

    }

    @Override
    public void onSetColorring(String setColorType) {
        // Set types "1" and "2" record events "7" and "10"; other types record nothing.
        if ("1".equals(setColorType)) {
            analyseSearchEvt("7", mSetColoRingInfo, mAdapter.getOpenIndex());
        } else if ("2".equals(setColorType)) {
            analyseSearchEvt("10", mSetColoRingInfo, mAdapter.getOpenIndex());
        }
    }

    @Override
    public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int openType) {
        analyseRingEvent(mSetColoRingInfo, "109");

    }

    @Override
    public void onOpenDiyRingClickOK(int openType) {
        // Together with the two callbacks below, these dialog steps record events "27" to "29" at
        // the open row.
        analyseSearchEvt("29", mSetColoRingInfo, mAdapter.getOpenIndex());

    }

    @Override
    public void onOpenDiyRingClickCancel(int openType) {
        analyseSearchEvt("28", mSetColoRingInfo, mAdapter.getOpenIndex());

    }

    @Override
    public void onOpenDiyRingEnter(int openType) {
        analyseSearchEvt("27", mSetColoRingInfo, mAdapter.getOpenIndex());
    }

    @Override
    protected void onPhoneLoginSuccess() {
        super.onPhoneLoginSuccess();
        // Finishes a like that waited for login; mBLIType is reset first, so it runs only once.
        if (mBLIType == CMD_ENJOY_OR_CANCEL_RING2) {
            mBLIType = -1;
            enjoyRing();
        }
    }

    /**
     * Adds the ring item to the base detail data, so a return from the detail page can restore
     * mCurPlayRingResItem as well as the index.
     */
    private class SearchPlayDetailData extends BaseBLIVFragment.PlayDetailData {
        public QueryRingResListResult.RingResItem mRingItem;

        public SearchPlayDetailData(int category,
                                    int playIndex, BaseAdapter adapter, NotificationPlayer.PlayInfo playNotiItem,
                                    QueryRingResListResult.RingResItem ringItem) {
            super(category, playIndex, adapter, playNotiItem);
            mRingItem = ringItem;
        }

    }

}
