/*
 * Shows ring search results: it reads a SearchKey, a setting type, a from-type and a contact from
 * its arguments, sends a SearchRingAndSuitRequest through its own Volley queue, and shows the
 * answer as a pull-to-refresh list, a "0 results" pad or a retry button. Pulling from the end asks
 * for the next page, which is merged into mRingResult. Typing in the edit box fetches match words
 * for a dropdown, and picking one starts a new search. Choosing a list item either starts a
 * colorring set (setting type 0) or downloads the file with DownloadTask and then sets it as
 * alarm, notification or ringtone, handing the path back to the calling activity. Stat events are
 * recorded at each step, and onDestroy stops and nulls the request queue.
 */
package com.iflytek.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.UnsupportDiyringDialog;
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
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.ColorringOpener;
import com.iflytek.ui.data.ContactManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.RequestFilterHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.adapter.RingtoneListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.RequestPool;
import com.iflytek.utility.RingSetter;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as the listener for clicks, list scrolling, editor actions, pull-to-refresh,
 * download progress, label keyword clicks, row play/set callbacks and background pool requests, so
 * every callback below reads and writes the same fields.
 */
public class SearchResultFragment extends BaseBLIVFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener<ListView>,
        DownloadTask.DownloadListener, SearchLabelAdapter.OnSearchKeyWordsListener,
        SelectMusicAdapter.OnPlayItemListener, RequestPool.RequestListener {

    /**
     * Each request code is used three ways: as the Volley cancel tag, as the TimeoutProgressDialog
     * or timer tag, and as the switch key in the response callbacks. That is how onCancel and
     * onTimeout tell a first-page search (-1) from a next-page search (-2).
     */
    private static final int SEARCH_RING_REQUEST_CODE = -1;
    private static final int SEARCH_MORE_RING_REQUEST_CODE = -2;

    /**
     * Argument keys that createView reads; a caller must put a Serializable SearchKey under
     * SEARCH_RESULT_KEY_SEARCHKEY, or the activity is finished.
     */
    public static final String KEY_SETTING_CONTACTINFO = "key_setting_contactinfo";
    public static final String SEARCH_RESULT_KEY_SEARCHKEY = "search_result_key_searchkey";
    public static final String SEARCH_RESULT_KEY_SETTINGTYPE = "search_result_key_settingtype";
    public static final String SEARCH_RESULT_KEY_RESULT_FROM = "search_result_key_from";

    public static final int REQUEST_CODE_SEARCH_RESULT_FOR_SETTING = 1024;

    /**
     * These name the values passed under SEARCH_RESULT_KEY_SETTINGTYPE, but the branches below
     * compare mSettingType with the literals 0 to 3: 0 means colorring only, and startSetRingtone
     * treats 1 as call, 2 as alarm and 3 as SMS.
     */
    public static final int SETTING_TYPE_COLORRING = 1;
    public static final int SETTING_TYPE_RINGRONE = 2;
    public static final int SETTING_TYPE_NOTIFICATION = 3;
    public static final int SETTING_TYPE_ALARM = 4;
    
    private static final int ACTIVITYRESULT_QUERY_DETAIL =101 ;

    private PullToRefreshListView mRefreshView;
    private TextView mSearchBtn;
    /**
     * MSG_REFRESH_COMPLETE is handled in handleMessage; MSGID_LOVE_RING_TOAST is not in that
     * switch and is left to the base class, since handleMessage always calls super first.
     */
    public static final int MSG_REFRESH_COMPLETE = 100001;
    public static final int MSGID_LOVE_RING_TOAST = 100002;
    /**
     * 第一次return HotKey的到来
     */
    private final int MSGID_INIT_HOTKEY_LAYOUT = 100003;

    /**
     * Download state for the row being set: mWebDownload is the live task (cancelled and nulled by
     * stopDownload), and mMusicItem holds its URL and file name, which onDownloadCompleted reads
     * back to build the local path.
     */
    private DownloadTask mWebDownload;
    WebMusicItem mMusicItem;
    /**
     * mPlayingItem is the row last passed to playOrStop; filterColorring compares its id to keep
     * the play index right after rows are removed.
     */
    private QueryRingResListResult.RingResItem mPlayingItem;
    /**
     * mDownLoadItem is the row chosen in onSetItem; startDownload, startSetRingtone and the
     * login/bind callbacks all act on it.
     */
    private QueryRingResListResult.RingResItem mDownLoadItem;
	/**
	 * Text last searched by a click or label; formatSearchFialed falls back to it when no keyword
	 * is given.
	 */
	private String mClickText;
	/**
	 * Created once per fragment instance; onDestroy cancels it, stops it and sets it to null, so
	 * the cancel helpers check for null first.
	 */
	private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
	
    /**
     * Overwritten in createView by Bundle.getInt, which returns 0 when the argument is absent, so
     * a missing setting type puts the screen in colorring-only mode.
     */
    private int mSettingType = SETTING_TYPE_RINGRONE; // 判断的标志
    private ContactInfo mContactInfo;
    private SearchKey mSearchKey;
    /**
     * mRingResult is the list currently behind the adapter and grows with each merged page.
     * mTempRingResult is the outcome of the latest search only: startSearch resets it to null, so
     * an empty or failed new search shows the failure pad while mRingResult still holds the older
     * list for the back key to return to.
     */
    private SearchRingAndSuitResult mRingResult;
    RingtoneListAdapter mAdapter;
    private LayoutInflater mInflater;
    private SearchRingAndSuitResult mTempRingResult;
    private View mSearchFailedLayout;
    private TextView mSearchFailedView;
    /**
     * Set in startSearch from the edit box text; it is also the cache key for saving and loading
     * search results.
     */
    private String mKeyWord;
    private View mRetryBtn;
    private HttpRequest mMoreSuitReqHandler;
    /**
     * Ensures only one next-page request is in flight; it is set in requestMoreRing and cleared by
     * the response callback, by a timeout, or when no request could be built.
     */
    boolean mIsRequestingMore = false;

    /**
     * Last accepted match-word answer; mItemClickListener indexes its mTipWordsList with the
     * dropdown row position.
     */
    QuerySearchMatchWordResult mSearchMatchWordResult;
    private ListView mRetrySearchListView;
    /**
     * Created lazily on the first non-blank text change and released in onDestroy.
     */
    SearchMatchWordManager mRequestNetHelper;
    private View mSeekRingBtn;
    /**
     * Handles next-page answers. The in-flight flag is cleared before either branch, and a null or
     * cached answer is passed on as null, which onSearchMoreResult reports with a network toast.
     */
    private ProtocolResponseAdapter.ResponseCallback mRequestMoreListener = new ProtocolResponseAdapter.ResponseCallback() {

        @Override
        public void onVolleyResponse(BaseResult result, int code, boolean cache) {
        	switch (code) {
			case SEARCH_MORE_RING_REQUEST_CODE:
				if (result == null || cache) {
	            	mIsRequestingMore = false;
	            	onSearchMoreResult(null);
	            	return;
	            } else {
	            	mIsRequestingMore = false;
	            	onSearchMoreResult((SearchRingAndSuitResult) result);
	            }
				break;
			}            
        }
    };
    
    /**
     * Player hooks from the base fragment; the object passed in is cast to RingResItem, so only
     * list rows may be handed to the player.
     */
    @Override
    protected String formatAudioCacheFileName(Object o) {
    	return o == null ? null : formatPlayCacheFileByRingItem((RingResItem) o);
    }
    
    @Override
    protected PlayableItem createPlayableItem(Object o, String cacheFileName) {
    	 return o == null ? null : createPlayableItemByRingItem((RingResItem) o, cacheFileName);
    }

    /**
     * Two items count as the same only when they are the identical object and playingPosition
     * equals mCurPlayIndex; the position argument is not compared.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem pItem , PlayableItem item , int position, int playingPosition) {
    	return pItem == item && playingPosition == mCurPlayIndex;
    }
    
    /**
     * Handles first-page answers. The wait dialog is dismissed first, and a null or cached answer
     * is treated as a network error, so onSearchRingResult falls back to the on-disk search cache.
     */
    private ProtocolResponseAdapter.ResponseCallback mRequestListener = new ProtocolResponseAdapter.ResponseCallback() {
        @Override
        public void onVolleyResponse(BaseResult response, int code, boolean cache) {
        	switch (code) {
			case SEARCH_RING_REQUEST_CODE:
	               dismissWaitDialog();
	            if (response == null || cache) {
	                onSearchRingResult(null, true);
	                return;
	            } else {
	                onSearchRingResult((SearchRingAndSuitResult)response, false);
	            }
				break;
			}
        }
    };
    /**
     * 滚动时是否已隐藏过输入法
     */
    private boolean mHandleInputMethod = false;
    /**
     * Backing list and adapter for the history/match-word dropdown; both are created in
     * onAsyncAction, and changeDataSet refills them.
     */
    private ArrayAdapter<String> mHistoryListAdapter;
	private List<String> mHistoryWordList;
	private ListView mHistorylistView;
	private View mClearBtn;
	
	/**
	 * Runs when a dropdown row is picked. It takes the SearchKey at the same position in
	 * mTipWordsList, so the dropdown rows and the tip words must be in the same order for the
	 * right key to be searched.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListAdapter adapter = (ListAdapter) parent.getAdapter();

			if (adapter != null) {
				Object obj = adapter.getItem(position);
				if (obj != null) {
					if(obj instanceof String) {
						if(mSearchMatchWordResult != null){
                            List<SearchKey> searchKeyList = mSearchMatchWordResult.mTipWordsList;
                            if(searchKeyList != null && !searchKeyList.isEmpty()) {
                                SearchKey owd = searchKeyList.get(position);
                                if(owd != null) {
                                    hideInputMethod();
                                    searchKeyWord(owd);
                                    
                                    // Set after searchKeyWord has already built its request, so
                                    // the autocomplete source affects later wordFrom and
                                    // getAnalyseOt calls, not the request just sent.
                                    mFromType = 2;
                                }
                            }
                        }
					}
				}
			}
		}
	};

	/**
	 * From API 14 upward the existing adapter is cleared and refilled in place; that does nothing
	 * until onAsyncAction has created the list and adapter. Below API 14 a new ArrayAdapter over
	 * the keywords is installed instead.
	 */
	@SuppressLint("NewApi")
	public void changeDataSet(List<String> keywords){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if(mHistoryWordList != null && mHistoryListAdapter != null) {
				mHistoryListAdapter.clear();
				mHistoryListAdapter.addAll(keywords);
			}
		} else {
			mEditText.setAdapter(new ArrayAdapter<String>(mActivity, 
					R.layout.textsearchitem, keywords));
		}
	}
	
	/** 加载数据线程 */
	private Runnable mLoadRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs on CacheForEverHelper's worker through submit. With six cached hot words the
			// first four are used; with three, or none, the four fixed labels are used. The
			// handler message then builds the label adapter on the handler's thread.
			QueryKeywordsResult result = CacheForEverHelper.loadKeywords();
			if (result == null || result.size() < 4) {
				mDefaultList = initDataList();
			} else {
			mDefaultList = result.getList().subList(0, 4);
			}
			mHandler.sendEmptyMessage(MSGID_INIT_HOTKEY_LAYOUT);
		}
	
	};
	ListHistoryEditText mEditText;
	/**
	 * Filled by mLoadRunnable and read by handleMessage and onItemClick; it stays null until the
	 * loader has run.
	 */
	List<String> mDefaultList;
	/**
	 * 服务端返回热词的
	 */
	private QueryKeywordsResult mKeyWordsResult;
	/**
	 * 1 输入搜索 2自动补全搜索
	 */
	int mFromType;

	/**
	 * Fixed four-label fallback for when fewer than four hot keywords are cached.
	 */
	final List<String> initDataList(){
		ArrayList<String> list = new ArrayList<String>();
		
		list.add("来电");
		list.add("短信");
		list.add("搞笑");
		list.add("经典");
		
		return list;
	}

    /**
     * When the SearchKey argument is missing the activity is finished, but the view is still built
     * with mKeyWord null, so initView starts no search.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        mSearchKey = (SearchKey) arguments.getSerializable(SEARCH_RESULT_KEY_SEARCHKEY);
        if (mSearchKey == null) {
            mActivity.finish();
        }
        mKeyWord = mSearchKey != null ? mSearchKey.mFmtedName : null;
        mSettingType = arguments.getInt(SEARCH_RESULT_KEY_SETTINGTYPE);
        mFromType = arguments.getInt(SEARCH_RESULT_KEY_RESULT_FROM);
        mContactInfo = (ContactInfo) arguments.getSerializable(KEY_SETTING_CONTACTINFO);
        return initView(inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The request queue is cancelled and stopped before super.onDestroy; the cancel helpers that
     * run afterwards find it null and only end the refresh animation. Playback is stopped last.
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
        
        //停止正在播放的流媒体
	    stopPlayer();
        setPlayNotifiExitSecPgFlag();
    }

    
    @Override
    public CharSequence getTitle() {
        return "搜索结果";
    }
    
    /**
     * The keyword is put in with setText("") and then append, so the cursor lands at the end.
     * MyTextWatcher is attached only afterwards, so the clear button's visibility for the
     * prefilled text is set here by hand.
     */
    @SuppressLint("InflateParams")
    private View initView(LayoutInflater inflater) {
        mInflater = inflater;
         View view = mInflater.inflate(R.layout.search_result, null);
       
         mEditText = (ListHistoryEditText)view.findViewById(R.id.search_edit);
         mHistorylistView = ((ListView)view.findViewById(R.id.history_text_listview));
         mEditText.setAdapterView(mHistorylistView);
         mEditText.setOnItemClickListener(mItemClickListener);
         mEditText.setThreshold(1);
         
         mClearBtn = view.findViewById(R.id.clear_edit);
         mClearBtn.setOnClickListener(this);
         if (TextLayoutUtils.isNotBlank(mKeyWord)) {
			 mEditText.setText("");
			 mEditText.append(mKeyWord);
			 mClearBtn.setVisibility(View.VISIBLE);
			 mEditText.requestFocus();
		} else {
			mClearBtn.setVisibility(View.INVISIBLE);
		}
         mEditText.addTextChangedListener(new MyTextWatcher());
        mSearchBtn = (TextView) view.findViewById(R.id.search_btn);
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.search_list_view);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnScrollListener(this);

        mRefreshView.getRefreshableView().setFastScrollEnabled(false);
        mSearchFailedLayout = view.findViewById(R.id.search_failed_layout);
        mSearchFailedView = (TextView)view.findViewById(R.id.search_failed);
        mRetryBtn = view.findViewById(R.id.reload_search_result);
        mRetryBtn.setOnClickListener(this);
        mRetrySearchListView = (ListView)view.findViewById(R.id.search_listview);
        mSeekRingBtn = view.findViewById(R.id.seekring);
        mSeekRingBtn.setOnClickListener(this);
        mEditText.setOnEditorActionListener(this);
        mSearchBtn.setOnClickListener(this);
        // Starts highlighted, matching a non-empty prefilled box; MyTextWatcher turns it grey when
        // the text is empty or only spaces.
        mSearchBtn.setTextColor(Color.parseColor("#f2438c"));
        // When the view is rebuilt while a result is still held, that result is shown again rather
        // than searched anew.
        if (mRingResult != null) {
            onSearchRingResult(mRingResult, false);
        } else if (mSearchKey != null) {
            startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);
        }
        return view;
    }
    
    /**
     * Maps mFromType and hot-word status to a stat code, for example mFromType 1 with a hot
     * keyword gives "6211" and without gives "6210". A blank keyword or an mFromType outside 0 to
     * 3 gives null.
     */
    private String getAnalyseOt(String keyword) {
		String ot = null;
		boolean isItemHotKey = false;
		if (!TextLayoutUtils.isBlank(keyword)) {
			if (mKeyWordsResult == null) {
				mKeyWordsResult = CacheForEverHelper.loadKeywords();
			}
			isItemHotKey = isHotKey(keyword);
			switch (mFromType) {
			case 0:
				ot = "6201";
				break;
			case 1:
				ot = isItemHotKey ? "6211" : "6210";
				break;
			case 2:
				ot = isItemHotKey ? "6221" : "6220";
				break;
			case 3:
				ot = isItemHotKey ? "6231" : "6230";
				break;
			}
		}
		return ot;
	}
    
	/**
	 * Maps mFromType 0 to 3 onto "1" to "4" for the request; any other value gives null.
	 */
	private String wordFrom() {
		String worldFrom = null;
		switch (mFromType) {
		case 0:
			worldFrom = "1";
			break;
		case 1:
			worldFrom = "2";
			break;
		case 2:
			worldFrom = "3";// 自动补全
			break;
		case 3:
			worldFrom = "4";
			break;
		}
		return worldFrom;
	}
	
	/**
	 * Case-insensitive match against the cached hot keyword list. The cache is loaded on the first
	 * call and loaded again on later calls while it is still null.
	 */
	private boolean isHotKey(String keyword) {
		boolean isHotKey = false;
		if (!TextLayoutUtils.isBlank(keyword)) {
			if (mKeyWordsResult == null) {
				mKeyWordsResult = CacheForEverHelper.loadKeywords();
			}
			if (mKeyWordsResult != null && !mKeyWordsResult.isEmpty()) {
				for (String s : mKeyWordsResult.getList()) {
					if (keyword.equalsIgnoreCase(s)) {
						isHotKey = true;
						break;
					}
				}
			}
		}
		return isHotKey;
	}

    @Override
    public void onClick(View v) {
        // mFromType is set to 1 only after the search has started, so it tags later requests and
        // stats.
        if (v == mSearchBtn) {
            onSearchBtnClick();
            
            mFromType = 1;
        } else if (v == mSeekRingBtn) {
            // 找铃音按钮在此不做处理
        } else if (v == mRetryBtn) {
            // Retry repeats the last keyword with empty singer and song.
            startSearch(mKeyWord, "", "");
            hideInputMethod();
        } else if(v == mClearBtn) {
			mEditText.setText("");
			InputMethodManager manager = (InputMethodManager) mEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(mEditText, 0);
		}
    }

    /**
     * Blank input only shakes the box. Otherwise the trimmed text goes into history and gates
     * startSearch, but startSearch builds the request from the untrimmed box text, so "  abc " is
     * stored as "abc" and sent as "  abc ".
     */
    private void onSearchBtnClick() {
        CharSequence input = mEditText.getText();
        if (TextLayoutUtils.isBlank(input)) {
            Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
            mEditText.startAnimation(shake);
        } else {
        	 mClickText = input.toString().trim();
			KeyWordHistory.getInstance().addKeyWord(mClickText);
            startSearch(mClickText, "", "");
        }
    }
    

    /**
     * Returns true when a page request is already in flight or was just sent, and false when
     * nothing can be requested (no key, no adapter, no result, or no more pages). onRefresh relies
     * on false to close the refresh header itself.
     */
    private boolean requestMoreRing() {
        if (mIsRequestingMore) {
            return true;
        }
        if ((mSearchKey == null && TextLayoutUtils.isBlank(mKeyWord)) || mAdapter == null || mRingResult == null) {
            return false;
        }
        if (!mRingResult.hasMore(mRingResult.getRingListSize())) {
            return false;
        }
        mIsRequestingMore = true;

        SearchRingAndSuitRequest request = null;
        // mSearchKey is used only when the held result was produced by the same keyword, singer
        // and song. Otherwise mKeyWord is used, and with neither no request is built.
        if (mSearchKey != null && TextLayoutUtils.isEqualOrBothBlank(mSearchKey.keyword, mRingResult.mKeyWord)
                    && TextLayoutUtils.isEqualOrBothBlank(mSearchKey.singer, mRingResult.mSinger)
                    && TextLayoutUtils.isEqualOrBothBlank(mSearchKey.song, mRingResult.mSong)) {
            	request = new SearchRingAndSuitRequest(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song, mRingResult.mSearchType, mRingResult.mSearchSid,
                        false , wordFrom());
        } else if (TextLayoutUtils.isNotBlank(mKeyWord)) {
        	request = new SearchRingAndSuitRequest(mKeyWord, "", "", mRingResult.mSearchType, mRingResult.mSearchSid, isHotKey(mKeyWord), wordFrom());
        }

        if (request == null) {
            mIsRequestingMore = false;
            return false;
        }
        // Setting type 0 asks the server for colorrings only.
        if (mSettingType == 0) {
            request.setOnlyCr(true);
        }
        // The next page reuses the held result's page id and asks for its page index plus one, for
        // example page 3 after page 2. The 60-second timer uses the same tag, so onTimeout can
        // clear the in-flight flag.
        request.setPageId(mRingResult.getPageId());
        request.setPage(mRingResult.getPageIndex() + 1);
        request.setRequestCode(SEARCH_MORE_RING_REQUEST_CODE);
        startTimer(SEARCH_MORE_RING_REQUEST_CODE, 60000);
        mRequestQueue.add(ProtocolResponseAdapter.createRequest(request, mRequestMoreListener));
        return true;
    }

    /**
     * Called on the main thread through the Volley callback. Rows are filtered before merging, so
     * in colorring mode unusable rows never reach the list. Pull mode follows hasMore after the
     * merge.
     */
    final void onSearchMoreResult(SearchRingAndSuitResult result) {
        mRefreshView.onRefreshComplete();
        if (result == null) {
            toast(R.string.network_exception_retry_later, "SearchResultViewEntity::1");
        } else if (result.requestSuccess()) {
            filterColorring(result);
            mRingResult.merge(result);
            mRingResult.addRingList(result.mRingList);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
                mRefreshView.setMode(Mode.PULL_FROM_END);
            } else {
                mRefreshView.setMode(Mode.DISABLED);
            }
        } else {
            String retCode = result.getReturnCode();
            // Only this return code shuts off further pulls; any other failure leaves the mode as
            // it was, so the user can pull again.
            if ("1201".equals(retCode)) {
                mRefreshView.setMode(Mode.DISABLED);
            }
        }
    }

    /**
     * Besides cancelling by tag, it ends the refresh animation, so it needs mRefreshView to exist.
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
     * The key argument only decides the early returns: the request is built from the current edit
     * box text, with singer and song taken from the arguments. Nothing is sent when all three
     * parts are blank.
     */
    private void startSearch(String key, String singer, String song) {
    	mEditText.dismissDropDown();
        if (TextLayoutUtils.isBlank(key) && TextLayoutUtils.isBlank(singer) && TextLayoutUtils.isBlank(song)) {
            return;
        }
        if (mRingResult != null && mRingResult.isKeyWord(key, singer, song) && mRingResult.mRingList != null
                && mRingResult.mRingList.size() > 0 && mRefreshView.getVisibility() == View.VISIBLE) {
            // 存在相同请求并且结果有数据
            return;
        }
        // While a non-empty list is showing, a repeat of the same key, or edit box text equal to
        // the held result's key string, does not search again.
        if (mRingResult != null && mRefreshView.getVisibility() == View.VISIBLE && mRingResult.mRingList != null
                && mRingResult.mRingList.size() > 0) {
            if (mRingResult.isKeyWord(key, singer, song)) {
                return;
            }

            Editable editable = mEditText.getText();
            if(editable == null || (editable != null && mRingResult.isSameKeyStr(editable.toString()))) {
                return;
            }
        }
        // Pending page requests are dropped and mTempRingResult is cleared, so a failed answer
        // cannot bring back the previous result's layout.
        cancelMoreRingRequest();
        cancelMoreSuitRequest();
        mTempRingResult = null;
        Editable e = mEditText.getText();
        if (e != null) {
            mKeyWord = e.toString();
        }
        requestRing(mKeyWord, singer, song);
    }

    /**
     * Picks one of three states: rows present shows the list; no rows with a network error shows
     * only the retry button; no rows without an error shows the failure pad with the keyword.
     */
    private void initLayout(SearchRingAndSuitResult ringResult, boolean networkError) {
        if (ringResult != null && ringResult.ringSize() > 0) {
            mRetryBtn.setVisibility(View.GONE);
            // 搜索得到歌曲结果
            mRingResult = ringResult;
            switchToListViewOrSearchFailedPad(true, mKeyWord);
            setRingListAdapter();
            if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
                mRefreshView.setMode(Mode.PULL_FROM_END);
            } else {
                mRefreshView.setMode(Mode.DISABLED);
            }
        } else if (networkError) {
            // 网络问题
            mSearchFailedLayout.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mRetryBtn.setVisibility(View.VISIBLE);
        } else {
            mRetryBtn.setVisibility(View.GONE);
            switchToListViewOrSearchFailedPad(false, mKeyWord);
        }
    }

    /**
     * First-page request with search type "1" and no sid. The wait dialog is tagged with the
     * request code, so cancelling it or a timeout cancels this request by tag.
     */
    private void requestRing(String key, String singer, String song) {
        SearchRingAndSuitRequest request = new SearchRingAndSuitRequest(key, singer, song, "1", null, isHotKey(key), wordFrom());
        if (mSettingType == 0) {
            request.setOnlyCr(true);
        }
        request.setRequestCode(SEARCH_RING_REQUEST_CODE);
        mRequestQueue.add(ProtocolResponseAdapter.createRequest(request, mRequestListener));
        showWaitDialog(true, 60000, request.getRequestCode());
    }

    /**
     * A successful answer with rows is saved under mKeyWord. Any failure loads the cached result
     * for mKeyWord instead. A successful but empty answer is neither saved nor replaced, so
     * mTempRingResult stays null and the failure pad appears.
     */
    final void onSearchRingResult(SearchRingAndSuitResult result, boolean networkError) {
        if (result != null && result.requestSuccess()) {
            // 搜索结果请求成功，并且数据大于0
            // 保存结果到缓存
            if (result.ringSize() > 0) {
                CacheForEverHelper.saveSearchResult(mKeyWord, result);
            }
        } else {
            // 搜索请求结果失败，需要显示缓存中的数据
            SearchRingAndSuitResult sRet = CacheForEverHelper.loadSearchResult(mKeyWord);
            if (sRet != null) {
                result = sRet;
            }
        }
        // Only a result with rows replaces mRingResult, so an empty answer keeps the old list for
        // the back key.
        if (result != null && result.ringSize() > 0) {
            // 需要筛选彩铃
            filterColorring(result);
            mRingResult = result;
            mTempRingResult = result;
        }
        initLayout(mTempRingResult, networkError);

    }

    /**
     * Playback is stopped because the new adapter's row positions no longer match mCurPlayIndex.
     */
    private void setRingListAdapter() {
        if (mRingResult == null) {
            mRingResult = new SearchRingAndSuitResult();
        }
        stopPlay();
        mAdapter = new RingtoneListAdapter(mActivity, mRingResult.mRingList, this, 5, 0, mRefreshView.getRefreshableView());
        mRefreshView.setAdapter(mAdapter);
    }



    private void cancelRequest() {
    	if (mRequestQueue != null) {
			mRequestQueue.cancelAll(SEARCH_RING_REQUEST_CODE);
		}
    }

    /**
     * The dialog is assumed to be a TimeoutProgressDialog; only the first-page tag leads to a
     * cancel here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        switch (((TimeoutProgressDialog) dialog).getTag()) {
            case SEARCH_RING_REQUEST_CODE:
                cancelRequest();
                break;
        }
    }

    /**
     * The timeout toast is shown for any tag. The page tag also clears the in-flight flag so that
     * a later pull can request again.
     */
    @Override
    public void onTimeout(TimeoutProgressDialog dialog, int timeoutTag) {
    	 super.onTimeout(dialog, timeoutTag);
        dismissWaitDialog();
        switch (timeoutTag) {
            case SEARCH_RING_REQUEST_CODE:
                cancelRequest();
                break;
            case SEARCH_MORE_RING_REQUEST_CODE:
            	mIsRequestingMore = false;
                cancelMoreRingRequest();
                break;
        }
        toast(R.string.network_timeout, "SearchResultViewEntity::3");
    }

    /**
     * Sets the server-provided hint when one exists, starts the hot keyword loader, and creates
     * the dropdown adapter that changeDataSet later refills.
     */
    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
        if (info != null) {
            String hint = info.getSearchHint();
            if (!TextLayoutUtils.isBlank(hint)) {
                mEditText.setHint(hint);
            }
        }
        CacheForEverHelper.submit(mLoadRunnable);
        
        mHistoryWordList = new ArrayList<String>();
		mHistoryListAdapter = new ArrayAdapter<String>(mActivity,
				R.layout.textsearchitem, mHistoryWordList);
		mEditText.setAdapter(mHistoryListAdapter);
		mHistoryListAdapter.setNotifyOnChange(true);
		
		mEditText.setOnTextChangedListener(mTextChangeListener);
    }
    
    /**
     * A player error only clears the play index and does not redraw the rows; a stop clears it and
     * redraws.
     */
    @Override
    protected void onPlayerError(String e) {
        super.onPlayerError(e);
        if(mAdapter != null){
        	mAdapter.setPlayIndex(-1);
        }
    }
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if(mAdapter != null){
        	mAdapter.setPlayIndex(-1);
        	mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        // Posted to the fragment handler so the redraw happens on that handler's thread rather
        // than inside the player callback.
        mHandler.post(new Runnable(){
			@Override
			public void run() {
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
			}
        });
    }


    /**
     * A failed or missing response goes down the error path with code -1; success schedules the
     * like toast after one second.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult response, int type, String operation, Object data) {
        if (response == null || response.requestFailed()) {
        	onBackgroundPoolRequestError(-1, type, operation, data);
        } else {
            mHandler.sendEmptyMessageDelayed(MSGID_LOVE_RING_TOAST, 1000);
        }
    }

    /**
     * Only type 133 is handled. The operation string is used as the error message and data as the
     * row to roll back, and the work is posted to the handler.
     */
    @Override
    public void onBackgroundPoolRequestError(int error, int type, String operation, Object data) {
    switch (type) {
    	case 133:
    		final String errMsg = operation;
    		final Object tag = data;
    		mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					onSetOrCancelLikeFailed(errMsg, tag);			
				}
			});	
    		
    	break;
    	}
    }

    /**
     * Undoes a like change that failed: if the row now shows as liked, the count drops by one and
     * the like is removed, for example liked with 10 becomes not liked with 9. mAdapter must
     * exist.
     */
    final void onSetOrCancelLikeFailed(String errMsg, Object data) {
        QueryRingResListResult.RingResItem item = (QueryRingResListResult.RingResItem) data;
        if (item != null) {
            // 请求失败，恢复喜欢状态和计数
            if (item.isLike()) {
                item.addLikeCount(-1);
            } else {
                item.addLikeCount(1);
            }
            item.setLike(!item.isLike());
            mAdapter.notifyDataSetChanged();
            toast(errMsg);
        }
    }

    @Override
    protected void handleOtherCommand(int command) {
        super.handleOtherCommand(command);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity.RESULT_OK is -1, so a result code of 1 always passes the first test; the toast
        // appears only for REQUEST_CODE_SET_SPECIAL with result 1.
        if (resultCode != Activity.RESULT_OK && requestCode == REQUEST_CODE_SET_SPECIAL && resultCode == 1) {
            toast("对不起，由于某种原因设置联系人来电失败了");
        }
    }

    private void switchToListViewOrSearchFailedPad(boolean showList, String keyword) {
        if (showList) {
            mSearchFailedLayout.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
        } else {
            mSearchFailedLayout.setVisibility(View.VISIBLE);
            mSearchFailedView.setText(formatSearchFialed(keyword));
            mRefreshView.setVisibility(View.GONE);
        }
    }

    /**
     * The keyword, or mClickText when it is null, or a single space, is cut to ten characters plus
     * "..."; a 13-character keyword shows as its first ten followed by "...".
     */
    private CharSequence formatSearchFialed(String keyword) {
        String text;
        if (keyword == null) {
            text = mClickText;
        } else {
            text = keyword;
        }
        if (text == null) {
            text = " ";
        }
        if (text.length() > 10) {
            text = text.substring(0, 10) + "...";
        }
        // 高亮“搜索”之后带引号的关键字
        int end = text.length() + 2 + 2;
        // The opening quote sits at index 2 and the text starts at 3, so the span from 2 to
        // length+4 covers both quotes; for "abc" the tip is 搜索“abc”，0条结果 and the span is 2 to 7.
        String tip = String.format("搜索“%s”，0条结果", text);
        SpannableString spannable = new SpannableString(tip);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 0, tip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#f562b0")), 2, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Back first returns from the failure pad to an older list that is still held; only with no
     * list to return to does it stop playback and close the activity. Other keys go to the base
     * class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSearchFailedLayout.getVisibility() == View.VISIBLE && mRingResult != null && mAdapter != null) {
                switchToListViewOrSearchFailedPad(true, null);
            } else {
                stopPlayer();
                mActivity.finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void stopPlay() {
        stopPlayer();
    }
    
    /**
     * The hot keyword message builds a SearchLabelAdapter in a local variable that hides the ring
     * adapter field of the same name, so the ring list is not affected.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE :
            	mRefreshView.onRefreshComplete();
            	toastNoMore();
            	break;
      
		case MSGID_INIT_HOTKEY_LAYOUT: // 初始化布局
			SearchLabelAdapter mAdapter = new SearchLabelAdapter(mActivity,
					mDefaultList, this);
			mRetrySearchListView.setAdapter(mAdapter);
			break;
        }
    }

	/**
	 * Picks the hot label at the clicked position after a bounds check against mDefaultList, which
	 * is still null before the loader finishes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mDefaultList != null && position >= 0 && position < mDefaultList.size()) {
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
     * The label is written into the box first because startSearch reads mKeyWord from the box; the
     * cursor is moved to the end.
     */
    @Override
    public void onClickKeyWord(String key) {
    	mClickText = key;
         mEditText.setText(mClickText);
         mEditText.setSelection(mClickText.length());
         startSearch(mClickText, "", "");
    }

    /**
     * After an order succeeds, stat code "102" is recorded for an opening and "108" for any other
     * type.
     */
    @Override
    public void onOrderRingtoneSuccess(BaseResult response, int type) {
        super.onOrderRingtoneSuccess(response, type);
        if (type == ColorringOpener.TYPE_OPEN) {
            analyseRingEvent(mSetColoRingInfo, "102");
        } else {
            analyseRingEvent(mSetColoRingInfo, "108");
        }
    }

    final void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * The keyboard is hidden once at the start of each drag or fling; the flag is reset when
     * scrolling settles, so the next drag hides it again.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING
                && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mHandleInputMethod = false;
        } else {
            if (!mHandleInputMethod){
	            hideInputMethod();
            }
            mHandleInputMethod = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * History stores the display name mFmtedName, while the search uses the separate keyword,
     * singer and song.
     */
    final void searchKeyWord(SearchKey item) {
    	KeyWordHistory.getInstance().addKeyWord(item.mFmtedName);
        startSearch(item.keyword, item.singer, item.song);
    }

    /**
     * The keyboard Search action and the plain Enter key (IME_NULL) both hide the keyboard through
     * the focused view's window and then behave like a tap on the search button.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            onClick(mSearchBtn);
            return true;
        }
        return false;
    }
    
    /**
     * Builds a throwaway result that carries only the sid, keyword and total of mRingResult, with
     * type "5", for the stat record; mRingResult must be non-null. The from value is mFromType+1,
     * so it matches wordFrom for 0 to 3.
     */
    private void analyseSearchEvt(String code, QueryRingResListResult.RingResItem mPlayingItem, int index) {
    	String keyword = isHotKey(mKeyWord) ? "1" : "0";
		
		String from = String.valueOf(mFromType + 1);
		SearchRingAndSuitResult searchRingAndSuitResult = new SearchRingAndSuitResult();
		searchRingAndSuitResult.mSearchSid = mRingResult.mSearchSid;
		searchRingAndSuitResult.mKeyWord = mRingResult.mKeyWord;
		searchRingAndSuitResult.mSearchType = "5";
		searchRingAndSuitResult.setTotal(mRingResult.getTotal());
		StatPlatformEventManager.flushEvents().addSearchStat(searchRingAndSuitResult, from,
				keyword,mPlayingItem,String.valueOf(index),code);
    }
    

    
    /**
     * Records a search event for a set action on the given row, which must be non-null, with the
     * stat code from getAnalyseOt.
     */
    private void analyseRingEvent(QueryRingResListResult.RingResItem item, String set) {
		StatEventManager.getInstance().recordSearchEvent(getAnalyseOt(mKeyWord),		
				 "1", "0", mKeyWord, item.getId(), item.getTitle(), set);
	}
	

	/**
	 * The DIY-ring callbacks below each record one fixed stat code against the adapter's current
	 * download index.
	 */
	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int position) {
		analyseRingEvent(mSetColoRingInfo, "109");
	}
    
	@Override
	public void onOpenDiyRingClickOK(int position) {
		analyseSearchEvt("29",  mSetColoRingInfo, mAdapter.getDownloadIndex());

	}

	@Override
	public void onOpenDiyRingClickCancel(int position) {
		analyseSearchEvt("28",  mSetColoRingInfo, mAdapter.getDownloadIndex());
	}

	@Override
	public void onOpenDiyRingEnter(int position) {
		analyseSearchEvt("27",  mSetColoRingInfo, mAdapter.getDownloadIndex());
	}
	
    /**
     * The URL argument is only checked for being blank; the download itself uses the URL derived
     * from mDownLoadItem. Nothing is started when storage space is short.
     */
    @Override
    protected void onDownloadRingring(final String url) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (url == null || "".equals(url.trim())) {
                    toast("设置失败，请稍后再试");
                    return;
                }
                boolean available = StorageUtils.checkAvailableSpace(mActivity);
                if (!available) {
                    return;
                }
                startDownload();
            }
        });
    }
  
    /**
     * Quits quietly when there is no row or no URL. The file name comes from the row title, and
     * DownloadTask saves into the ring folder with this fragment as listener, so the callbacks
     * below drive the row's progress.
     */
    final void startDownload() {
        String downloadUrl = null;
        if(mDownLoadItem != null){
        	downloadUrl = getDownloadUrl(mDownLoadItem);
        }
        if (TextLayoutUtils.isBlank(downloadUrl)) {
            return;
        }
        String localName = mDownLoadItem != null ? getRingTitle(mDownLoadItem, downloadUrl) : "";
        mMusicItem = new WebMusicItem();
        mMusicItem.setFileDownloadUrl(downloadUrl);
        mMusicItem.setFileName(localName);
        mWebDownload = new DownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingDir(),
                true);
        mWebDownload.setListener(this);
        mWebDownload.start();

    }

    private String getSetCRFailedTip() {
        return getString(R.string.cannot_set_colorring_tip);
    }

    /**
     * When no page request was sent, the refresh header is closed and the no-more toast shown
     * after 500 ms through MSG_REFRESH_COMPLETE.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!requestMoreRing() && mIsRequestingMore == false) {
        	mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 500);
        }
    }

    /**
     * Indexes mRingResult.mRingList directly with the row index. Only a return of 1 from
     * playOrStop marks the row as playing and records stat "3".
     */
    @Override
    public void onPlayItem(int index, int extra) {
    	if(mRingResult != null && mRingResult.mRingList != null && !mRingResult.mRingList.isEmpty()) {
    		mPlayingItem = mRingResult.mRingList.get(index);
    		 if(mPlayingItem != null){
                 int i = playOrStop(mPlayingItem, 5, index);
                 if (1 == i) {
                	 mAdapter.setPlayIndex(index);
                    analyseSearchEvt("3", mPlayingItem, index);
                 }
             }
    	}
    }
    
    /**
     * Setting type 0 orders a colorring and records "5" for a cool ring resource or "8" otherwise;
     * any other type sets a local ring with the type mapped by convertSetType.
     */
    @Override
    public void onSetItem(int index, int extra) {
    	if(mRingResult != null && mRingResult.mRingList != null && !mRingResult.mRingList.isEmpty()) {
    		mAdapter.setDownLoadingIndex(index);
    		
    		mDownLoadItem = mRingResult.mRingList.get(index);
            if (mDownLoadItem != null) {
                if (mSettingType != 0) {
                	setLocalRing(convertSetType(mSettingType), mDownLoadItem);
                } else {
                	setColorRing(mDownLoadItem, mDownLoadItem.isUnCheck());                  
                    // 判断彩铃库
                    if (mDownLoadItem.isCoolRingRes()) {
                        analyseSearchEvt("5", mDownLoadItem, index);
                    } else {
                        analyseSearchEvt("8", mDownLoadItem, index);
                    }
                }
            }
    	}


    }
    
	/**
	 * Maps setting type 1, 2 and 3 to "0", "1" and "2"; any other value, 4 included, gives null.
	 */
	private String convertSetType(int settingType) {
		String setType = null;
		switch (settingType) {
		case 1:
			setType = "0";
			break;
		case 2:
			setType = "1";
			break;
		case 3:
			setType = "2";
			break;
		}

		return setType;
	}

    
    @Override
    public void onClickItem(int index, int extra) {
    	onPlayItem(index, extra);
    }

    /**
     * Hands the local file path and ring name back to the caller as result extras, then closes the
     * activity.
     */
    private void onSetOK(String path, String name) {
    	Intent data = new Intent();
    	data.putExtra("setting_ring_path", path);
    	data.putExtra("setting_ring_name", name);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }

    /**
     * Records "6" or "9" for cancel types "1" and "2"; other types record nothing.
     */
    @Override
    public void onCancelSet(String type) {
		if ("1".equals(type)) {
			analyseSearchEvt("6", mSetColoRingInfo, mAdapter.getDownloadIndex());
		} else if ("2".equals(type)) {
			analyseSearchEvt("9", mSetColoRingInfo, mAdapter.getDownloadIndex());
		}
    }

	/**
	 * Records "7" or "10" for set types "1" and "2"; other types record nothing.
	 */
	@Override
	public void onSetColorring(String setType) {
		if ("1".equals(setType)) {
			analyseSearchEvt("7", mSetColoRingInfo, mAdapter.getDownloadIndex());
		} else if ("2".equals(setType)) {
			analyseSearchEvt("10", mSetColoRingInfo, mAdapter.getDownloadIndex());
		}
	}

    /**
     * Download state 1 means running: a tap cancels the task and marks it 2 (stopped). From any
     * other state a tap creates a new DownloadTask, so the download starts over rather than
     * resuming.
     */
    @Override
    public void onClickDownloadCtl(int index, int extra) {
    	if(mAdapter.getDownloadState() == 1){
			stopDownload();
			mAdapter.setDownloadState(2);
		}else{
			startDownload();
			mAdapter.setDownloadState(1);
		}
    }
    
    private void stopDownload(){
	    if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
    	}
	}

    /**
     * Progress is reset and the state set to running on the UI thread, since DownloadTask may call
     * back from another thread.
     */
    @Override
    public void onDownloadStarted(WebMusicItem item) {
        mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mAdapter != null){
					mAdapter.updateDownloadProgress(0, 0);
		    		mAdapter.setDownloadState(1);
				}
			}
        });
    }

    @Override
    public void onProgress(WebMusicItem item) {
    	if(item != null && mActivity != null && mAdapter != null){
    		// The sizes are copied into finals before posting, so the UI shows the values of this
    		// callback even if the item changes meanwhile.
    		final int curSize = item.getCurrentDownloadingSize();
        	final int totalSize = item.getFileLength();
        	DebugLog.error("XXXXX", "进度："+curSize+"/"+totalSize);
        	mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Progress that arrives after a stop (state 2) is ignored, so a cancelled row
					// does not move forward.
					if (mAdapter.getDownloadState() != 2) {
			    		mAdapter.updateDownloadProgress(curSize, totalSize);
			    	}
				}
			});
    	}

    }

    @Override
    public void onProgressMax() {

    }

    /**
     * Every failure resets the row to idle and clears the downloading index; the network toast is
     * skipped when netStatus is true.
     */
    @Override
    public void onError(final boolean netStatus) {
    	if(mAdapter != null){
    		mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
		    		mAdapter.updateDownloadProgress(0, 0);
		    		mAdapter.setDownloadState(0);
		    		mAdapter.setDownLoadingIndex(-1);
		    		DebugLog.error("XXXXX", "onError设置为DOWNLOAD_SELECT");
		    		if (netStatus) {
						return;
					}
		    		toast(R.string.network_disable_please_check_it, "SearchResultViewEntity::7");
				}
			});
    	}

    }

    @Override
    public void onSdcardSpaceError() {
    	if(mAdapter != null){
    		mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.updateDownloadProgress(0, 0);
		    		mAdapter.setDownloadState(0);
		    		mAdapter.setDownLoadingIndex(-1);
		    		DebugLog.error("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
		    		toast(R.string.sd_no_storage_tips, "SearchResultViewEntity::5");
				}
			});
    	}

    }

    @Override
    public void onSdcardInvalid() {
    	if(mAdapter != null){
    		mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.updateDownloadProgress(0, 0);
		    		mAdapter.setDownloadState(0);
		    		mAdapter.setDownLoadingIndex(-1);
		    		DebugLog.error("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
		    		toast(R.string.please_check_sd, "SearchResultViewEntity::6");
				}
			});
    	}

    }

    /**
     * The local path is rebuilt as ring folder plus file name, the same pair startDownload gave
     * DownloadTask. The ring is set only if that file exists.
     */
    @Override
    public void onDownloadCompleted() {
    	if(mAdapter != null && mMusicItem != null && mActivity != null){
    		mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.setDownloadState(0);
					String ringName = mMusicItem.getFileName();
					DebugLog.error("ringdebug", "铃音文件路径：" + ringName);
					final String ringPath = StoragePaths.getInstance().getRingDir() + ringName;
					final File srcFile = new File(ringPath);
					if (srcFile.exists()) {
						startSetRingtone(srcFile, ringName, ringPath);
					} 
				}
			});
    	}

    }

    final void startSetRingtone(File srcFile, String ringName, String ringPath) {
        // 去掉铃音名字的扩展名
        int index = ringName.lastIndexOf('.');
        // The extension is cut only when a dot follows the first character: "song.mp3" becomes
        // "song", while ".mp3" is kept whole.
        if (index > 0) {
            ringName = ringName.substring(0, index);
        }

        boolean setSuccess = false;
        int successId = -1;
        int failureId = -1;
        // Type 2 sets the alarm and type 3 the SMS tone. With any type other than 1, 2 or 3,
        // setSuccess stays false and both ids stay -1, so nothing is shown or returned.
        if (mSettingType == 2) {
            //闹钟设置
           setSuccess = RingSetter.setAlarm(mActivity, srcFile.getAbsolutePath(), ringName);
           successId = R.string.set_alarm_success;
           failureId = R.string.set_alarm_failed;
           if (setSuccess && mDownLoadItem != null) {
                analyseSearchEvt("12", mDownLoadItem, mAdapter.getDownloadIndex());
            }
        } else if (mSettingType == 3) {
            //短信提示音设置
            setSuccess = RingSetter.setNotification(mActivity, srcFile.getAbsolutePath(), ringName);
            successId = R.string.set_sms_success;
            failureId = R.string.set_sms_failed;
            if (setSuccess && mDownLoadItem != null) {
                analyseSearchEvt("13", mDownLoadItem, mAdapter.getDownloadIndex());
            }
        } else if (mSettingType == 1) {
            //来电设置
        	if (mContactInfo != null && mContactInfo.getId() != null) {
                setSuccess = RingSetter.setContactRingtone(mActivity, srcFile.getAbsolutePath(), ringName, mContactInfo.getId());
                if (setSuccess) {
                    updateContactList(srcFile.getAbsolutePath(), ringName);

                    if (mDownLoadItem != null) {
                        analyseSearchEvt("14", mDownLoadItem, mAdapter.getDownloadIndex());
                    }
                }
            } else {
                setSuccess = RingSetter.setRingtone(mActivity, srcFile.getAbsolutePath(), ringName);
                if (setSuccess) {
                    ContactManager.getInstance().clear();
                    
                    if (mDownLoadItem != null) {
                        analyseSearchEvt("11", mDownLoadItem, mAdapter.getDownloadIndex());
                    }
                }
            }
            
        	// When a contact with a name was passed in, the call-ring branch ends here with either
        	// onSetOK or the failure toast, skipping the generic success toast below.
        	if (mContactInfo != null && !TextLayoutUtils.isBlank(mContactInfo.mName)) {
                if (setSuccess) {
                	onSetOK(srcFile.getAbsolutePath(), ringName);
                } else {
                    toast(R.string.set_ringring_failed);
                    DebugLog.error("toast", "SelectRingViewEntity::11");
                }
                return;
            } else {
                successId = R.string.set_special_ringring_success;
                failureId = R.string.set_ringring_failed;
            }
        }
        
        // A success toast is shown only when an id was chosen, but onSetOK closes the activity on
        // any success.
        if (setSuccess) {
            if (-1 != successId) {
                Toast.makeText(MyApplication.getInstance(), successId, Toast.LENGTH_LONG).show();
            }
            onSetOK(srcFile.getAbsolutePath(), ringName);
        } else if (-1 != failureId) {
            toast(failureId, "SelectRingViewEntity::11");
        }

    
    }

    
    /**
     * Updates every cached contact whose id matches, ignoring case, to the new ring name and path,
     * then writes the list back; the cast assumes getContacts returns an ArrayList.
     */
    private void updateContactList(String ringPath, String ringName) {
         if (mContactInfo == null || mContactInfo.getId() == null) {
                 return;
         }

         ArrayList<ContactInfo> arrayList = (ArrayList<ContactInfo>) ContactManager.getInstance().getContacts();
         if (arrayList == null) {
                 return;
         }
         for (int i = 0; i < arrayList.size(); i++) {
                ContactInfo info = arrayList.get(i);
                if (info.getId() != null && info.getId().equalsIgnoreCase(mContactInfo.getId())) {
                         info.mRingName = ringName;
                         info.mRingPath = ringPath;
                }
         }
         ContactManager.getInstance().setContacts(arrayList);
    }
	 
    /**
	 * 当前情况下过滤音乐彩铃
	 */
	private void filterColorring(SearchRingAndSuitResult result) {
		// Runs only in colorring mode on a non-empty list. When config says there is no caller
		// nothing is removed; otherwise rows are kept only if they can be set under the operator,
		// which is 0 unless logged in. A missing config also filters with operator 0.
		if (mSettingType == 0
				&& result != null && result.mRingList != null
				&& !result.mRingList.isEmpty()) {
			ConfigInfo configInfo = AppConfigManager.getInstance()
					.getConfigInfo();
			boolean noCaller = configInfo != null && !configInfo.hasCaller();

			int opt = 0;
			if (!noCaller) {
				if (configInfo != null && configInfo.isLogin()) {
					opt = configInfo.getOperator();
				}
			}

			if (!noCaller) {
				boolean needStopPlay = false;
				List<QueryRingResListResult.RingResItem> tempList = new ArrayList<RingResItem>();
				for (QueryRingResListResult.RingResItem i : result.mRingList) {
					// The play index follows the playing row into the filtered list: with [A, B,
					// C], C playing and B dropped, the list becomes [A, C] and mCurPlayIndex
					// becomes 1. If the playing row itself is dropped, playback stops.
					if (i != null && i.isCanSetColorRingWithVip(opt)) {
						tempList.add(i);
						if(mPlayingItem != null && mPlayingItem.getId().equalsIgnoreCase(i.getId())){
							mCurPlayIndex = tempList.size() - 1;
							mAdapter.setPlayIndex(mCurPlayIndex);
						}
					} else if (i != null && mPlayingItem != null
							&& mPlayingItem.getId().equalsIgnoreCase(i.getId())) {
						// 此时当前播放的item被过滤掉了
						needStopPlay = true;
					}
				}

				if (needStopPlay) {
					stopPlay();
				}

				// The list is replaced in place, so every holder of result.mRingList sees the
				// filtered rows.
				result.mRingList.clear();
				result.mRingList.addAll(tempList);
			}

		}
    }

	/**
	 * Unlike filterColorring, this returns false when config says there is no caller, and it uses
	 * isCanSetColorRing rather than the VIP variant.
	 */
	private boolean isCurOptCRRing(QueryRingResListResult.RingResItem item) {
		boolean canSetColorRing = false;
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		boolean noCaller = configInfo != null && !configInfo.hasCaller();

		int opt = 0;
		if (!noCaller) {
			if (configInfo != null && configInfo.isLogin()) {
				opt = configInfo.getOperator();
			}
			if (item != null && item.isCanSetColorRing(opt)) {
				canSetColorRing = true;
			}
		}
		return canSetColorRing;
	}

	/**
	 * Refilters the held list with the operator now in effect, then searches again with the box
	 * text, or else mKeyWord, when no rows are left.
	 */
	private void refreshAndCheckUIData() {
		if (mRingResult != null && mAdapter != null) {
			filterColorring(mRingResult);
			mAdapter.notifyDataSetChanged();
		}
		if (mRingResult == null || mRingResult.mRingList == null
				|| mRingResult.mRingList.isEmpty()) {
			String inputKey = mEditText.getText().toString();
			if (TextLayoutUtils.isNotBlank(inputKey)) {
				startSearch(inputKey, "", "");
			} else {
				if (TextLayoutUtils.isNotBlank(mKeyWord)) {
					startSearch(mKeyWord, "", "");
				}
			}
		}
	}
    
    /**
     * After either branch, refreshAndCheckUIData refilters the list for the new login and searches
     * again if it ended up empty.
     */
    @Override
    protected void onPhoneLoginSuccess() {
    	// Continues with the base handling only when the pending ring can be set under the current
    	// operator. Otherwise, if a ring is pending, it shows the DIY-ring dialog or the failure tip.
    	if (mDownLoadItem != null && isCurOptCRRing(mDownLoadItem)) {
    		super.onPhoneLoginSuccess();
        } else if (mDownLoadItem != null) {
        	if(mDownLoadItem.isCoolRingRes()){
        		new UnsupportDiyringDialog(mActivity).show();
        	}else{
        		toast(getSetCRFailedTip());
        	}
    		
        }
		refreshAndCheckUIData();
    }
    
    /**
     * Same flow as onPhoneLoginSuccess, but after a caller bind: the base handling runs only when
     * the pending ring can be set under the current operator.
     */
    @Override
    protected void bindCallerSuccess() {
    	if (mDownLoadItem != null && isCurOptCRRing(mDownLoadItem)) {
    		super.bindCallerSuccess();
        } else if (mDownLoadItem != null) {
        	if(mDownLoadItem.isCoolRingRes()){
        		new UnsupportDiyringDialog(mActivity).show();
        	}else{
        		toast(getSetCRFailedTip());
        	}
        }
		refreshAndCheckUIData();
    }
    
    private ListHistoryEditText.EditTextChangeListener mTextChangeListener = new ListHistoryEditText.EditTextChangeListener() {
		
		public void beforeEditTextChange(String s) {
			
		}
		
		@Override
		public void afterEditTextChange(String s) {
			if (!TextLayoutUtils.isBlank(s)) {
				if (mRequestNetHelper == null) {
					mRequestNetHelper = new SearchMatchWordManager();
				}
				mRequestNetHelper.search(s.trim(), mNetWorkListener);
			}
		}
	};
	
	/** 补全返回监听 */
	SearchMatchWordManager.SearchCallback  mNetWorkListener = new SearchMatchWordManager.SearchCallback() {
		
		// When the match-word fetch fails, the dropdown filters its existing entries locally,
		// provided the text is long enough.
		@Override
		public void onNetWorkError(String input, String key) {
			if (mEditText.enoughToFilter()) {
				mEditText.performFiltering(mEditText.getText(), 0);
			}
		}
		
		@Override
		public void onNetWorkComplte(QuerySearchMatchWordResult result) {
			if (!mEditText.enoughToFilter()) {
				mEditText.dismissDropDown();
			} else if (mEditText.getAdapter() != null && mEditText.getText() != null
					&& result.mKeyWord.equals(mEditText.getText().toString().trim())) {
					mSearchMatchWordResult = result;
					changeDataSet(result.mKeyWordList);
					mEditText.performFiltering(mEditText.getText().toString().trim(), 0);
				}
		}
	};
	
	private class MyTextWatcher implements TextWatcher{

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
			// Any non-empty text, spaces included, shows the clear button; whitespace-only text
			// still greys the search button, matching onSearchBtnClick, which rejects it.
			if (s != null  && !s.toString().equalsIgnoreCase("")) {
				mClearBtn.setVisibility(View.VISIBLE);
				if (s.toString().trim().equalsIgnoreCase("")) {
					mSearchBtn.setTextColor(Color.parseColor("#999999"));
				}else{
					mSearchBtn.setTextColor(Color.parseColor("#f2438c"));
				}
			}else{
				mSearchBtn.setTextColor(Color.parseColor("#999999"));
				mClearBtn.setVisibility(View.INVISIBLE);
			}			
		}
		
	}
}
