/*
 * Shows a pull-to-refresh list of categories. It first uses a copy held by the application or the
 * persistent cache, then fetches fresh data over Volley. Pull-down asks for the whole list with
 * page size 1000, and pull-up asks for the next page only when the current result reports more.
 * Responses and timeouts are routed by request code into one of three outcomes: the list, an
 * inflated empty view, or a toast. Successful full loads are written back to the cache. mResult is
 * the state every path reads, replaces or extends, and taps on items or "more" open the column
 * screens.
 */
package com.iflytek.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.ProtocolResponseAdapter.ResponseCallback;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListRequest;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.act.ColumnListActivity;
import com.iflytek.ui.viewentity.adapter.CategoryGridAdapter.CategoryClickCallback;
import com.iflytek.ui.viewentity.adapter.CategoryListAdapter;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

public class CategoryFragment extends BaseFragment implements OnClickListener, OnRefreshListener2<ListView>,
		ResponseCallback,
		CategoryClickCallback {

	public final static String KEY_TITLE = "key_title";
	public final static String KEY_SHOW_BACK = "key_show_back";

	/**
	 * Request code given to page requests, so responses and timeouts for them can be told apart
	 * from the full-list request handled under 241.
	 */
	private final static int REQUEST_MORE_LIST = 99999;
	private RequestQueue mRequestQueue;
	// title
	private TextView mTitle;
	private View mBackView;

	private PullToRefreshListView mListView;
	private CategoryListAdapter mAdapter;

	/**
	 * Data behind the list; null means nothing is loaded. A full load replaces it, a page response
	 * merges into it, and an empty server answer without the cache flag sets it back to null.
	 */
	QueryCategoryListResult mResult;

	private static final int ONREFRESH_COMPLETE = 100002;
	private static final int MSG_LOADED_DATA = 100003;

	private ViewStub mEmptyStub;
	private View mEmptyLayout;
	private TextView mEmptyTipTv;

	/**
	 * True while a page request is in flight; set in requestMoreCategoryList and cleared on its
	 * response or on any timeout, so a second pull-up cannot send a duplicate request.
	 */
	private boolean mRequestingMore = false;

	private String mFromPid = "11";

	/**
	 * Keeps loadData from queuing the cache task twice; cleared when MSG_LOADED_DATA is handled,
	 * whether or not the cache held anything.
	 */
	private boolean mIsLoadingData = false;

	// Loads the cached category list and notifies the handler when done
	private Runnable mLoadingDataTask = new Runnable() {

		@Override
		public void run() {
			QueryCategoryListResult result = CacheForEverHelper.loadCategoryList();
			if (result != null) {
				result.updateList(true);
			}
			// The message is sent even when the cache is empty, so the handler still clears
			// mIsLoadingData and loadData can try again later.
			mHandler.obtainMessage(MSG_LOADED_DATA, result).sendToTarget();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestCategoryList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When no page request is sent, the refresh indicator is closed through the handler;
		// without this the pull-up spinner would stay visible.
		if (!requestMoreCategoryList()) {
			if (!mRequestingMore) {
				mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
			}
		}
	}

	@Override
	public void onTimeout(TimeoutProgressDialog dlg, int requestCode) {
		// Both outstanding requests are cancelled whichever one timed out, and the refresh
		// indicator is closed.
		dismissWaitDialog();
		RequestManager.cancel(Integer.valueOf(REQUEST_MORE_LIST));
		RequestManager.cancel(Integer.valueOf(241));
		mListView.onRefreshComplete();
		switch (requestCode) {
		case REQUEST_MORE_LIST:
			toast(R.string.network_timeout);
			mRequestingMore = false;
			break;
		case 241:
			// A full-list timeout with nothing on screen swaps in the empty view with the timeout
			// text; with data already shown, the old list stays and only a toast appears.
			if (mResult == null || mResult.size() <= 0) {
				setEmptyViewVisibility(true, mActivity.getString(R.string.network_timeout));
			} else {
				// mIsUpdatingList is set by onResume when a shown list is being refreshed; the
				// adapter is redrawn with the data it already has.
				if (mIsUpdatingList) {
					mIsUpdatingList = false;
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				toast(R.string.network_timeout);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.category_layout, null, false);
		mTitle = (TextView) view.findViewById(R.id.title);
		mBackView = view.findViewById(R.id.mp_back);
		mBackView.setOnClickListener(this);

		mEmptyStub = (ViewStub) view.findViewById(R.id.view_stub);

		mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.getRefreshableView().setFastScrollEnabled(false);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no data, the empty view is hidden and a full refresh starts. With data, a refresh
		// starts only when updateList(true) returns true, and mIsUpdatingList marks that old data
		// is still on screen.
		if (mResult == null || mResult.cats == null || mResult.cats.isEmpty()) {
			setEmptyViewVisibility(false, null);
			if (mListView != null) {
				mListView.setRefreshing();
				onPullDownToRefresh(mListView);
			}
		}else{
			 if (mResult.updateList(true)) {
				 mIsUpdatingList = true;
				 mListView.setRefreshing();
				 onPullDownToRefresh(mListView);
			 }
		}
	}

	@Override
	protected void onHandleInitLogic() {
		super.onHandleInitLogic();
		loadData();
	}

	@Override
	public void loadData() {
		// Order of sources: the application's copy first, then the cache task, and that task only
		// while the fragment is activated and no load is running. If the cache executor refuses
		// the task, it runs on this thread.
		if (mResult == null) {
			QueryCategoryListResult result = MyApplication.getInstance().getCategoryList();
			if (result == null) {
				if (!mIsLoadingData && mIsActivated) {
					mIsLoadingData = true;
					if (!CacheForEverHelper.submit(mLoadingDataTask)) {
						mLoadingDataTask.run();
					}
				}
			} else {
				mResult = result;
				// mResult is already set here, so the message carries no object and the handler
				// just builds the adapter.
				mHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
			}
		}
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestManager.cancel(Integer.valueOf(REQUEST_MORE_LIST));
		RequestManager.cancel(Integer.valueOf(241));
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		if (mAdapter != null) {
			mAdapter.unregisterImageListener();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case ONREFRESH_COMPLETE:
			mListView.onRefreshComplete();
			break;
		case MSG_LOADED_DATA:
			mIsLoadingData = false;
			// A cached result is adopted only while mResult is still null, so a network result
			// that arrived first is not overwritten by older cached data.
			if (msg.obj != null && mResult == null) {
				mResult = (QueryCategoryListResult) msg.obj;
			}
			mListView.setOnRefreshListener(this);
			if (mResult != null) {
				setAdapter();
			}
			break;
		default:
			break;
		}
	}

	private void setAdapter() {
		if (mResult != null && mActivity != null) {
			mAdapter = new CategoryListAdapter(mActivity, mResult.cats, this);
			mListView.setAdapter(mAdapter);

			// Mode BOTH turns on pull-up paging only when the result reports more pages; otherwise
			// only pull-down refresh is offered.
			if (mResult.hasMore()) {
				mListView.setMode(Mode.BOTH);
			} else {
				mListView.setMode(Mode.PULL_FROM_START);
			}
		}
	}
	
	private boolean mIsUpdatingList = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mp_back: {
			if (mActivity != null) {
				mActivity.finish();
			}
		}
			break;
		case R.id.empty_layout: {
			setEmptyViewVisibility(false, null);
			mListView.setRefreshing();
			onPullDownToRefresh(mListView);
		}
			break;
		default:
			break;
		}
	}

	private void setNetWorkErrorTip(boolean showNetWorkTip) {
		setEmptyViewVisibility(showNetWorkTip, MyApplication.getInstance().getString(R.string.net_fail_tip));
	}

	private void setEmptyViewVisibility(boolean showNetWorkTip, String tip) {
		if (showNetWorkTip) {
			// The stub is inflated once and then set to null, because a ViewStub cannot be
			// inflated twice; later calls reuse mEmptyLayout, whose click listener starts a
			// reload.
			if (mEmptyLayout == null) {
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
				mEmptyStub = null;
				mEmptyLayout.setOnClickListener(this);
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			// A blank tip leaves the previous text in place.
			if (TextLayoutUtils.isNotBlank(tip)) {
				mEmptyTipTv.setText(tip);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			if (mEmptyLayout != null) {
				mEmptyLayout.setVisibility(View.GONE);
			}
		}
	}

	private void requestCategoryList() {
		DebugLog.error("jdoe1", "请求");
		setNetWorkErrorTip(false);
		QueryCategoryListRequest request = new QueryCategoryListRequest(6);
		request.setPageSize("1000");
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mActivity);
		}
		mRequestQueue.add(ProtocolResponseAdapter.createRequest(request, this));
		// The timer and the 60000 ms wait dialog are keyed by the request code, which onTimeout
		// later receives to pick its branch.
		startTimer(request.getRequestCode(), 0);
		showWaitDialog(true, 60000, request.getRequestCode());
	}

	// Returns false when there is no further page to request
	private boolean requestMoreCategoryList() {
		// Returning true while a page request is already running keeps onPullUpToRefresh from
		// closing the refresh indicator early.
		if (mRequestingMore) {
			return true;
		}
		if (mResult == null) {
			return false;
		}
		if (!mResult.hasMore()) {
			return false;
		}

		mRequestingMore = true;

		QueryCategoryListRequest request = new QueryCategoryListRequest(6);
		request.setPageSize("1000");
		// The next page is built from the current result: for example, a page index of 0 gives
		// page 1 under the same page id.
		request.setPageId(mResult.getPageId());
		request.setPage(mResult.getPageIndex() + 1);

		request.setRequestCode(REQUEST_MORE_LIST);
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mActivity);
		}
		mRequestQueue.add(ProtocolResponseAdapter.createRequest(request, this));
		startTimer(request.getRequestCode(), 0);
		return true;
	}

	private void onQueryCategroySuccess(BaseResult result) {
		QueryCategoryListResult r = (QueryCategoryListResult) result;
		// An empty answer with needShowCacheData keeps the current data, showing a toast or the
		// empty view if there is none. Otherwise the adapter, the cache and mResult are all
		// cleared and the empty view is shown.
		if (r.cats == null || r.cats.isEmpty()) {
			if (r.needShowCacheData()) {
				if (mResult == null || mResult.size() <= 0) {
					setEmptyViewVisibility(true, mActivity.getString(R.string.no_resource_try_click_again));
				} else {
					toast(R.string.no_resource_try_refresh_again);
				}
			} else {

				mAdapter = new CategoryListAdapter(mActivity, null, this);
				mListView.setAdapter(mAdapter);
				mListView.setMode(Mode.PULL_FROM_START);
				CacheForEverHelper.clearCategoryList();
				mResult = null;

				setEmptyViewVisibility(true, mActivity.getString(R.string.no_resource_try_click_again));
			}
			return;
		}

		mResult = r;
		setAdapter();

		// Only a non-empty successful result reaches the cache.
		CacheForEverHelper.saveCategoryList(mResult);
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestCode, boolean isImmediate) {
		// Every response first stops its timer, dismisses the dialog and ends the refresh, before
		// branching on the request code.
		stopTimer(requestCode);
		dismissWaitDialog();
		mListView.onRefreshComplete();
		switch (requestCode) {
		case 241: {
			// Only when isImmediate is false is the result parsed. When it is true, the existing
			// data is redrawn, or the network error view is shown if there is nothing to show.
			if (!isImmediate) {
				if (result == null) {
					if (mResult == null || mResult.size() <= 0) {
						setNetWorkErrorTip(true);
					}
				} else if (result.requestSuccess()) {
					onQueryCategroySuccess(result);
				} else {
					// A server-side failure changes the screen only when nothing is displayed, and
					// then shows the server's own description.
					if (mResult == null || mResult.size() <= 0) {
						setEmptyViewVisibility(true, result.getReturnDesc());
					}
				}
			}else{
				if (mIsUpdatingList) {
					mIsUpdatingList = false;
					if (mAdapter != null && mResult != null && !mResult.isEmpty()) {
						mAdapter.notifyDataSetChanged();
					}else{
						setNetWorkErrorTip(true);
					}
				}else{
					if (mResult == null || mResult.size() <= 0) {
						setNetWorkErrorTip(true);
					}
				}
			}
		}
		break;
		case REQUEST_MORE_LIST: {
			mRequestingMore = false;
			if (!isImmediate) {
				if (result != null && result.requestSuccess()) {
					QueryCategoryListResult r = (QueryCategoryListResult) result;
					// The page is merged into mResult, its categories are appended, and the paging
					// mode is worked out again from the merged result.
					mResult.merge(r);
					mResult.addList(r.cats);
					mAdapter.notifyDataSetChanged();
					if (mResult.hasMore()) {
						mListView.setMode(Mode.BOTH);
					} else {
						mListView.setMode(Mode.PULL_FROM_START);
					}
				} else if (result != null) {
					toast(result.getReturnDesc());
				}
			} else {
				toast(R.string.network_exception_retry_later);
			}
		}
			break;
		}
	}

	@Override
	public void onClickCategoryItem(Category category, Column column, int position) {
		Intent intent = new Intent(mActivity, ColumnDetailActivity.class);
		// mFromPid is passed through as from_pid, with the clicked column, to the detail screen.
		intent.putExtra("from_pid", mFromPid);
		intent.putExtra("category", column);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClickCategoryGetMore(Category category, int list_position) {
		if (category != null) {

			// The statistics event is logged only for a non-null category, just before the column
			// list opens.
			StatisticsUtils.onEvent(mActivity, "click_more_on_category_tab");
			Intent intent = new Intent(mActivity, ColumnListActivity.class);
			intent.putExtra("key_category", category);
			startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		}
	}
}
