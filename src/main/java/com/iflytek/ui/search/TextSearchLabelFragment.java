/*
 * Runs a text search screen made of an edit box with a suggestion dropdown, a wrapped block of
 * tappable keyword labels, and an empty-state view inflated on demand. Keyword labels come from a
 * permanent cache, or from a keyword request when the cache is empty; both the success and the
 * error callback end in initLayout, which lays the labels out in rows by their measured text
 * width. Each non-blank edit goes to SearchMatchWordManager, and a matching suggestion result
 * refills the dropdown adapter. A search starts from the button, the IME action, a label, a
 * keyword callback or a suggestion row, and opens SearchResultActivity. When the arguments mark
 * the ringtone-setting flow, it opens SearchResultForSettingActivity instead, and that activity's
 * OK result finishes the host. mShowInput is cleared before either result screen opens so that
 * onResume does not raise the keyboard again on return.
 */
package com.iflytek.ui.search;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.network.SearchMatchWordManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsProtocol;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.SoftInputUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.util.ArrayList;
import java.util.List;

/**
 * [搜索Fragment，包括联想]
 */
public class TextSearchLabelFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener<ListView>, RequestListener, SearchLabelAdapter.OnSearchKeyWordsListener {

    /**
     * Argument key read in onCreate; when its value is true, every search path opens the setting
     * result screen instead of SearchResultActivity.
     */
    public static final String KEY_IS_FROM_SET_RINGTINE_SEARCH = "key_is_from_set_ringtone_search";
    /**
     * Argument key whose int is forwarded as search_result_key_settingtype in
     * gotoSearchRingOnRecommend.
     */
    public static final String KEY_SETTYPE = "key_settype";
    ListHistoryEditText mEditText;
    View mClearBtn;
    TextView mSearchBtn;
    private ScrollView mKeyWordLayoutScroll;
    /**
     * Holds one horizontal LinearLayout per row of keyword labels, rebuilt from scratch by
     * updateLabelView.
     */
    private LinearLayout mKeyWordsLayout;

    ListView mHistoryListView;
    /**
     * Filled from the cache or from a successful keyword response; while it is null or its list is
     * empty, onAsyncAction tries to load it again.
     */
    QueryKeywordsResult mKeyWordsResult;
    /**
     * Last suggestion result whose keyword matched the current text; mItemClickListener reads its
     * mTipWordsList by dropdown position.
     */
    QuerySearchMatchWordResult mSearchMatchWordResult;
    /**
     * Created lazily on the first non-blank edit and released in onDestroy.
     */
    SearchMatchWordManager mRequestNetHelper;
    /**
     * Pending keyword request; cancelRequest cancels it and clears the reference so a second
     * cancel does nothing.
     */
    private HttpRequest mReqHandler;
    private List<String> mHistoryWordList;
    /**
     * On API 14 and above, changeDataSet refills this same adapter with suggestions; the list
     * starts empty in initWordHis.
     */
    private ArrayAdapter<String> mHistoryListAdapter;

    /**
     * Stays true until a result screen is opened; onResume shows the keyboard only while it is
     * true.
     */
    private boolean mShowInput = true;
    // 是否由来电铃声设置界面搜索跳转过来
    boolean mIsFromSetRingtoneSearch = false;
    /**
     * Default used only when there are no arguments; if arguments exist without this key,
     * Bundle.getInt gives 0.
     */
    private int mSetType = 2;

    /**
     * The stub can be inflated once, so after inflation it is dropped and mEmptyViewLayout is
     * reused; a click on that view retries the keyword request with a wait dialog.
     */
    private ViewStub mEmptyVS;
    private View mEmptyViewLayout;
    private ContactInfo mContactInfo;// 要设置来电的联系人信息
    /**
     * True while a touch scroll or fling is running, so the keyboard is hidden only once per
     * scroll gesture.
     */
    private boolean mHandleInputMethod = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, in which case the field defaults above stay in effect.
        Bundle intent = getArguments();
        if (null != intent) {
            mIsFromSetRingtoneSearch = intent
                    .getBoolean(KEY_IS_FROM_SET_RINGTINE_SEARCH);
            mSetType = intent.getInt(KEY_SETTYPE);
            // The contact may be null; it is forwarded unchanged to the setting result screen.
            mContactInfo = (ContactInfo) intent.getSerializable("key_setting_contactinfo");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because updateLabelView inflates each label view with it later.
        mLayoutInflater = inflater;
        View content = mLayoutInflater
                .inflate(R.layout.text_search_label_layout, container, false);
        mHistoryListView = (ListView) content.findViewById(R.id.history_text_listview);
        mEmptyVS = (ViewStub) content.findViewById(R.id.view_stub);
        mEditText = (ListHistoryEditText) content.findViewById(R.id.search_edit);
        mEditText.setAlwaysShowHistory(true);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // NO-OP
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NO-OP
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The condition holds for null or empty text: the button is greyed and the clear
                // button and dropdown list are hidden. Whitespace-only text such as "  " shows the
                // clear button but keeps the button grey; only text with a non-space character
                // turns it red.
                if (!((null != s) && !s.toString().equalsIgnoreCase(""))) {
                    mSearchBtn.setTextColor(Color.parseColor("#999999"));
                    mClearBtn.setVisibility(View.INVISIBLE);
                    mHistoryListView.setVisibility(View.GONE);
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                    if (s.toString().trim().equalsIgnoreCase("")) {
                        mSearchBtn.setTextColor(Color.parseColor("#999999"));
                    } else {
                        mSearchBtn.setTextColor(mActivity.getResources().getColor(R.color.client_normal_red));
                    }
                }

            }
        });
        // The edit box uses mHistoryListView as its dropdown, and clicks on its rows go to
        // mItemClickListener.
        mEditText.setAdapterView(mHistoryListView);
        mEditText.setOnItemClickListener(mItemClickListener);
        // A threshold of one character; the suggestion callbacks check it through enoughToFilter.
        mEditText.setThreshold(1);
        mClearBtn = content.findViewById(R.id.clear_edit);
        mClearBtn.setOnClickListener(this);
        mClearBtn.setVisibility(View.INVISIBLE);
        // The remotely configured hint replaces the layout hint only when it is present and not
        // blank.
        ConfigInfo cif = AppConfigManager.getInstance().getConfigInfo();
        if (null != cif) {
            String searchHint = cif.getSearchHint();
            if (!TextLayoutUtils.isBlank(searchHint)) {
                mEditText.setHint(searchHint);
            }
        }
        mSearchBtn = (TextView) content.findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);

        mKeyWordLayoutScroll = (ScrollView) content.findViewById(R.id.keywords_layout_scroll);
        // Any touch on the keyword area hides the keyboard; returning false lets the ScrollView
        // still scroll on the same touch.
        mKeyWordLayoutScroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SoftInputUtils.hideKeyboard(mEditText);
                return false;
            }
        });
        mKeyWordsLayout = (LinearLayout) content.findViewById(R.id.keywords_layout);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_NULL covers an Enter key that sends no explicit search action.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL)) {
                    // 软键盘隐藏
                    ((InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // 事件响应
                    onClick(mSearchBtn);
                    handled = true;
                }
                return handled;
            }
        });
        // The edit box takes focus here so the delayed keyboard shown in onResume attaches to it.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is raised only before any result screen has been opened; after a return
        // from one, it stays down.
        if (mShowInput) {
            SoftInputUtils.showKeyboardDelayed(mActivity);
        } else {
            mShowInput = false;
        }
        // Page tracking starts here and ends in onPause, so each visible period is counted as one
        // page view.
        flowerCollectorPageStart();
        if(null != mHistoryListView){
            // The dropdown is hidden on every resume so that an old suggestion list does not
            // reappear over the labels.
            mHistoryListView.setVisibility(View.GONE); // 隐藏历史搜索列表
        }
    }

    @Override
    public void onDestroy() {
        // The manager exists only if the user typed something, hence the null check before
        // release.
        if (null != mRequestNetHelper) {
            mRequestNetHelper.release();
        }
        super.onDestroy();
    }

    /**
     * Common step after the keyword data changes, called from the cache path and from both HTTP
     * callbacks.
     */
    final void initLayout() {
        initAdapter();
    }

    private void requestKeyResult(boolean showDialog) {
        // The empty view is hidden before each attempt, so a retry from it shows the label area
        // again.
        setEmptyViewVisibility(false);
        QueryKeywordsProtocol httpProtocol = new QueryKeywordsProtocol();
        // The page size is sent as a string and asks for up to 1000 keywords in one page.
        httpProtocol.setPageSize("1000");
        mReqHandler = RequestFactory.create(httpProtocol, this, httpProtocol.getParams(), mActivity);
        // With a dialog (retry from the empty view) a timeout arrives through onTimeout; without
        // one, a silent timer ends in onTickTimeout; both cancel the request.
        if (showDialog) {
            showWaitDialog(true, 0, httpProtocol.getRequestCode());
        } else {
            startTimer(httpProtocol.getRequestCode());
        }
    }

    private void cancelRequest() {
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    private void initWordHis() {
        // Each call builds a new empty list and adapter and hooks the suggestion listener;
        // onAsyncAction calls it every time it runs.
        mHistoryWordList = new ArrayList<String>();
        mHistoryListAdapter = new ArrayAdapter<String>(mActivity, R.layout.textsearchitem, mHistoryWordList);
        mEditText.setAdapter(mHistoryListAdapter);
        mHistoryListAdapter.setNotifyOnChange(true);
        mEditText.setOnTextChangedListener(mTextChangeListener);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row's position is used as an index into mTipWordsList, so the dropdown
            // rows and the tip list are read as parallel lists.
            ListAdapter listAdater = (ListAdapter) parent.getAdapter();
            if (listAdater == null) {
                return;
            }
            Object o = listAdater.getItem(position);
            if (o != null && o instanceof String) {
                // Without a stored suggestion result the click does nothing, even though the row
                // itself holds a string.
                if (null != mSearchMatchWordResult && null != mSearchMatchWordResult.mTipWordsList
                        && !mSearchMatchWordResult.mTipWordsList.isEmpty()) {
                    SearchKey searchKey = mSearchMatchWordResult.mTipWordsList.get(position);
                    if (searchKey != null) {
                        // 隐藏软键盘
                        hideInputMethod();
                        // The ringtone flow passes isLenovo as true, so the setting screen
                        // receives source code 2, the same code startLenovoSearch sends as
                        // from_type.
                        if (mIsFromSetRingtoneSearch) {// 在来电铃声流程搜索
                            gotoSearchRingOnRecommend(false, true, searchKey);
                        } else {
                            startLenovoSearch(searchKey);
                        }
                    }
                }
            }
        }
    };
    private ListHistoryEditText.EditTextChangeListener mTextChangeListener = new ListHistoryEditText.EditTextChangeListener() {

        public void beforeEditTextChange(String str) {
        }

        @Override
        public void afterEditTextChange(String str) {
            // Blank text sends no request; otherwise the trimmed text is sent, so "ab " and "ab"
            // produce the same query.
            if (!TextLayoutUtils.isBlank(str)) {
                if (mRequestNetHelper == null) {
                    mRequestNetHelper = new SearchMatchWordManager();
                }
                mRequestNetHelper.search(str.trim(), mNetWorkListener);
            }
        }
    };

    SearchMatchWordManager.SearchCallback mNetWorkListener = new SearchMatchWordManager.SearchCallback() {

        @Override
        public void onNetWorkError(String errorCode, String err) {
            DebugLog.error("devuser", "请求接口联想词失败：：errorCode>>" + errorCode + "err>>" + err);
            // When the lookup fails, the dropdown is filtered over whatever the adapter already
            // holds, so the previous entries stay usable.
            if (mEditText.enoughToFilter()) {
                // 失败直接显示历史记录
                mEditText.performFiltering(mEditText.getText(), 0);
            }
        }

        @Override
        public void onNetWorkComplte(QuerySearchMatchWordResult result) {
            // If the text became too short while the request was running, the dropdown is closed
            // and the result ignored.
            if (!mEditText.enoughToFilter()) {
                mEditText.dismissDropDown();
            } else {
                if (null == mEditText.getAdapter() || null == mEditText.getText()) {
                    return;
                }
                String key = result.mKeyWord;
                String curKey = mEditText.getText().toString().trim();
                // Stale replies are dropped: a reply for "ab" that arrives after the user typed
                // "abc" does not match "abc" and is ignored.
                if (!key.equals(curKey.toString())) {
                    return;
                }
                // Stored only after the match check, so item clicks always index the tips that
                // belong to the shown rows.
                mSearchMatchWordResult = result;
                changeDataSet(result.mKeyWordList);
                mEditText.performFiltering(mEditText.getText().toString().trim(), 0);
            }
        }
    };

    /**
     * 改变Adapter数据
     * 
     * @param keyword
     */
    @SuppressLint("NewApi")
    public void changeDataSet(List<String> keyword) {
        // ArrayAdapter.addAll exists only from API 14, so newer devices refill the existing
        // adapter while older ones get a fresh adapter built over the keyword list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (null != mHistoryWordList && null != mHistoryListAdapter && null != mHistoryListAdapter) {
                mHistoryListAdapter.clear();
                mHistoryListAdapter.addAll(keyword);
            }
        } else {
            if (null != keyword) {
                mEditText.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.textsearchitem, keyword));
            }
        }
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        // Keywords are loaded only when none are held: the cache is tried first and the network
        // only when the cache yields nothing.
        if (null == mKeyWordsResult || null == mKeyWordsResult.getList() || mKeyWordsResult.getList().isEmpty()) {
            mKeyWordsResult = CacheForEverHelper.loadKeywords();
            if (null != mKeyWordsResult && mKeyWordsResult.size() > 0) {
                initLayout();
            } else {
                requestKeyResult(false);
            }
        }
        initWordHis();
    }

    @Override
    public void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    private void initAdapter() {
        // An empty placeholder result makes updateLabelView hide the label area instead of working
        // on null.
        if (mKeyWordsResult == null) {
            mKeyWordsResult = new QueryKeywordsResult();
        }
        updateLabelView();
    }

    private void gotoSearchResultActivity(String key, boolean isHotClick, boolean isForRingTone) {
        // Every search typed or tapped here is added to the keyword history before the result
        // screen opens.
        KeyWordHistory.getInstance().addKeyWord(key);
        Intent intent = new Intent(mActivity, SearchResultActivity.class);
        SearchKey searchKey = new SearchKey(key);
        intent.putExtra("search_key", searchKey);
        // from_type is 0 for a hot label, 2 when isForRingTone is set and 1 otherwise; the search
        // button calls startSearch(false, false) and so sends 1.
        if (isHotClick) {
            intent.putExtra("from_type", 0);
        } else if (isForRingTone) {
            intent.putExtra("from_type", 2);
        } else {
            intent.putExtra("from_type", 1);
        }
        // Cleared so that onResume will not pop up the keyboard when the user comes back from
        // results.
        mShowInput = false;
        startActivity(intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Dismissing the wait dialog also cancels the keyword request, so no late response
        // rebuilds the layout.
        cancelRequest();
    }

    @Override
    public void onTimeout(TimeoutProgressDialog timeoutDialog, int requestId) {
        super.onTimeout(timeoutDialog, requestId);
        switch (requestId) {
        // 159 is the id that onHttpRequestCompleted treats as the keyword reply; other ids fall
        // through to default and are not cancelled here.
        case 159:
            cancelRequest();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onTickTimeout(int id) {
        super.onTickTimeout(id);
        switch (id) {
        // Unlike onTimeout, a tick timeout for either id cancels the pending request.
        case 159:
        case 208:
            cancelRequest();
            break;
        default:
            break;
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestId) {
        // A null result goes to the error path with code -1, which also stops the timer and
        // rebuilds the layout.
        if (result == null) {
            onHttpRequestError(-1, requestId, null);
            return;
        }
        stopTimer(requestId);
        // The views are changed only inside this Runnable, which runHandler posts to the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                dismissWaitDialog();
                setEmptyViewVisibility(false);
                // A successful reply with any other id changes nothing; a failed reply still calls
                // initLayout so the data already held, or an empty placeholder, is laid out.
                if (result.requestSuccess()) {
                    if (requestId == 159) {
                        mKeyWordsResult = (QueryKeywordsResult) result;
                        // The keyword list is saved to the permanent cache, so onAsyncAction can
                        // use it the next time without a request.
                        CacheForEverHelper.saveKeywords(mKeyWordsResult);
                        initLayout();
                    }
                } else {
                    initLayout();
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, final int stepId, String err) {
        stopTimer(stepId);
        runOnUiThread(new Runnable() {
            public void run() {
                dismissWaitDialog();
                setEmptyViewVisibility(false);
                // Errors rebuild the layout from whatever keyword data is already held, or from an
                // empty placeholder.
                initLayout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mSearchBtn) {
            startSearch(false, false);
        } else if (v == mClearBtn) {
            // Clearing the text triggers afterTextChanged, which greys the button and hides the
            // clear button and the dropdown.
            mEditText.setText("");
            mEditText.requestFocus();
            ((InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                    mEditText, 0);
        } else if (v == mEmptyViewLayout) {
            // The empty view retries with a visible wait dialog, unlike the silent load in
            // onAsyncAction.
            requestKeyResult(true);
        }
    }

    final void startSearch(boolean isHot, boolean isForRingTone) {
        CharSequence key = mEditText.getText();
        // Blank input shakes the edit box instead of searching.
        if (TextLayoutUtils.isBlank(key)) {
            Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
            mEditText.startAnimation(shake);
        } else {
            // The dropdown is closed first so it does not stay over the screen while the next one
            // opens.
            mEditText.dismissDropDown();
            String keyWord = key.toString().trim();
            if (mIsFromSetRingtoneSearch) {// 在来电铃声流程搜索
                // The ringtone flow wraps the trimmed text in a SearchKey whose other two fields
                // are empty strings.
                gotoSearchRingOnRecommend(isHot, isForRingTone, new SearchKey(keyWord, "", ""));
            } else {
                gotoSearchResultActivity(keyWord, isHot, isForRingTone);
            }
        }
    }

    @Override
    public void onClickKeyWord(String key) {
        // A null keyword is ignored; in the ringtone flow the key is passed untrimmed, while the
        // normal path trims it.
        if (null != key) {
            if (mIsFromSetRingtoneSearch) {// 在来电铃声流程搜索
                gotoSearchRingOnRecommend(true, false, new SearchKey(key, "", ""));
            } else {
                gotoSearchResultActivity(key.trim(), true, false);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // NO-OP

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, a touch scroll hides the keyboard and sets the flag; a fling that follows
        // keeps the flag, so nothing more happens; the idle state clears it for the next gesture.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (!mHandleInputMethod) {
                hideInputMethod(); // 滑动列表时将键盘隐藏
            }
            mHandleInputMethod = true;
        } else {
            mHandleInputMethod = false;
        }
    }

    final void hideInputMethod() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    final void setEmptyViewVisibility(boolean isEmpty) {
        // The empty state hides both the labels and the dropdown; leaving it shows the labels
        // again but does not restore the dropdown.
        if (isEmpty) {
            mKeyWordsLayout.setVisibility(View.GONE);
            mHistoryListView.setVisibility(View.GONE);
            if (mEmptyViewLayout == null) {
                // ViewStub.inflate replaces the stub in its parent and cannot run twice, which is
                // why the stub reference is cleared.
                mEmptyViewLayout = mEmptyVS.inflate();
                mEmptyViewLayout.setOnClickListener(this);
                mEmptyVS = null;
            }
            mEmptyViewLayout.setVisibility(View.VISIBLE);
        } else {
            mKeyWordsLayout.setVisibility(View.VISIBLE);
            if (mEmptyViewLayout != null) {
                mEmptyViewLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-to-refresh reload runs silently, with the tick timer and no dialog.
        requestKeyResult(false);
    }

    /**
     * 联想热词跳转
     * 
     * @param isHotWord
     *            是否为热词点击
     * @param isLenovo
     *            是否为联想点击
     * @param searchRingKey
     *            搜索关键字
     */
    final void gotoSearchRingOnRecommend(boolean isHotWord, boolean isLenovo, SearchKey searchRingKey) {
        // The history records the formatted name of the key, not the raw text the user typed.
        KeyWordHistory.getInstance().addKeyWord(searchRingKey.mFmtedName);
        Intent intent = new Intent(mActivity, SearchResultForSettingActivity.class);
        Bundle bundle = new Bundle();
        // search_result_key_from is 0 for a hot word, 2 for a suggestion and 1 for typed text; the
        // hot-word flag takes priority when both flags are set.
        if (isHotWord) {
            bundle.putInt("search_result_key_from", 0);
        } else if (isLenovo) {
            bundle.putInt("search_result_key_from", 2);
        } else {
            bundle.putInt("search_result_key_from", 1);
        }
        bundle.putInt("search_result_key_settingtype", mSetType);
        bundle.putSerializable("key_setting_contactinfo", mContactInfo);
        bundle.putSerializable("search_result_key_searchkey", searchRingKey);
        intent.putExtra("search_result_for_setting_bundle", bundle);
        mShowInput = false;
        // Request code 1024 is the one onActivityResult checks to finish this screen.
        startActivityForResult(intent, 1024,
                R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is forwarded to the host activity, which then finishes and
        // ends the search flow; OK without data leaves the screen open.
        if (resultCode == Activity.RESULT_OK) {// 设置完返回
            switch (requestCode) {
            case 1024:

                if (null != data) {
                    mActivity.setResult(resultCode, data);
                    mActivity.finish();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 联想跳转
     * 
     * @param searchkey
     */
    final void startLenovoSearch(SearchKey searchkey) {
        // Unlike gotoSearchResultActivity, this passes the suggestion's own SearchKey instead of
        // building one from text, and always uses from_type 2.
        KeyWordHistory.getInstance().addKeyWord(searchkey.mFmtedName);
        Intent intent = new Intent(mActivity, SearchResultActivity.class);
        intent.putExtra("search_key", searchkey);
        intent.putExtra("from_type", 2);
        mShowInput = false;
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false; // 消费掉事件
        // Only the first BACK press, not repeats, is handled here; when the window's soft input
        // mode is unspecified it hides the keyboard and consumes the key, otherwise the base class
        // decides.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (mActivity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                hideInputMethod();
                handled = true;
            }
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * The available row width is computed once as the screen width minus 24dp; 0 means not yet
     * computed.
     */
    private int mLabelLayoutWidth = 0;
    private int mLabelTextHeight = 0;
    private int mLabelTextLeftMargin;
    /**
     * Created lazily by getLabelWidth with a 14dp text size so labels are measured at the size
     * they are assumed to draw at.
     */
    private Paint mLabelTextPaint;
    private LayoutInflater mLayoutInflater;

    @TargetApi(Build.VERSION_CODES.FROYO)
    private void updateLabelView() {
        if (null != mKeyWordsResult && null != mKeyWordsResult.getList() && !mKeyWordsResult.getList().isEmpty()) {
            mKeyWordsLayout.setVisibility(View.VISIBLE);
            List<String> labels = mKeyWordsResult.getList();

            // The rows are rebuilt from nothing on every call, so repeated initLayout calls do not
            // stack duplicate labels.
            mKeyWordsLayout.removeAllViews();
            if (0 == mLabelLayoutWidth) {
                mLabelLayoutWidth = ScreenUtil.getScreenWidth(mActivity) - DimenUtils.dpToPx(24, mActivity);
            }
            int labelTotalWidth = 0;
            final float leftMargin = 8;// 每行中标签间距，单位是dp
            final float lineSpace = 12;// 标签行距

            // Both spacings are converted from dp to pixels once per layout pass.
            final int leftMarginPex = DimenUtils.dpToPx(leftMargin, mActivity);
            final int lineSpacePex = DimenUtils.dpToPx(lineSpace, mActivity);
            LinearLayout lineLayout = new LinearLayout(mActivity);
            int size = labels.size();
            int lineNum = 0;
            int i = 0;
            for (; i < size; i++) {
                // Blank entries are skipped and get no label view.
                if (!TextLayoutUtils.isBlank(labels.get(i))) {
                    final String label = labels.get(i);
                    // Inflated without a parent; the layout parameters are supplied when the label
                    // is added to its row.
                    TextView labelText = (TextView) mLayoutInflater.inflate(R.layout.voice_search_label, null);
                    labelText.setText(label);
                    labelText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A tap copies the label into the edit box with the cursor at its end
                            // and searches it as a hot word.
                            mEditText.setText(label);
                            mEditText.setSelection(label.length());
                            startSearch(true, false);
                        }
                    });
                    if (mLabelTextHeight == 0) {
                        mLabelTextHeight = DimenUtils.dpToPx(28, mActivity); // 获取label的每行高度
                    }
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, mLabelTextHeight);
                    linearLayoutParams.rightMargin = leftMarginPex;
                    linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    int labelWidth = getLabelWidth(label);
                    labelTotalWidth += labelWidth;
                    // Greedy wrapping: with a 1000px row and labels measuring 400, 400 and 300px,
                    // the totals run 400, 800 and 1100, so the third label opens a new row whose
                    // total restarts at 300.
                    if (labelTotalWidth > mLabelLayoutWidth) {// 一行上的标签超过了每行宽度，需要另起一行
                        labelTotalWidth = labelWidth;
                        // 给添加到界面上的LinearLayout设置行距
                        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, mLabelTextHeight + 2);
                        lineLayoutParams.bottomMargin = lineSpacePex;
                        // If the current row is still empty, because a single label is wider than
                        // the whole row, no empty row is added and that label goes alone into the
                        // new row.
                        if (lineLayout.getChildCount() > 0) {
                            // 添加一行
                            mKeyWordsLayout.addView(lineLayout, lineLayoutParams);
                        } else {
                            lineNum--;
                        }
                        lineNum++;
                        lineLayout = new LinearLayout(mActivity);// 创建一个新的LinearLayout
                    }
                    lineLayout.addView(labelText, linearLayoutParams);
                }
            }
            // 添加最后一行时，最后一行不需要设置行距
            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mLabelTextHeight + 2);
            // The rows added inside the loop get a 12dp bottom margin; the last row gets none, so
            // there is no gap after the final row.
            lineLayoutParams.bottomMargin = 0;
            if (i == size) {
                mKeyWordsLayout.addView(lineLayout, lineLayoutParams);
            }
        } else {
            mKeyWordsLayout.setVisibility(View.GONE);
        }
    }

    private int getLabelWidth(String labelText) {
        int result = 0;
        // Blank text measures as 0. Otherwise the result is the text width plus a 28dp allowance;
        // for example, text measuring 60px at a density of 3 gives 60 + 84 = 144px.
        if (!TextLayoutUtils.isBlank(labelText)) {
            if (null == mLabelTextPaint) {
                mLabelTextPaint = new Paint();
                mLabelTextPaint.setTextSize(DimenUtils.dpToPixels(14, mActivity));
                mLabelTextLeftMargin = DimenUtils.dpToPx(28, mActivity);
            }
            int len = labelText.length();
            result = (int) mLabelTextPaint.measureText(labelText, 0, len) + mLabelTextLeftMargin;
        }
        return result;
    }

}
