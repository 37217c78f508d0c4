/*
 * Shows the columns of one Category in a pull-to-refresh grid, first from a persistent cache and
 * then from the network. createView or onResume calls loadData, which reads the cache through
 * mLoadingDataTask and posts MSG_LOAD_DATA; the UI handler binds any cached result and starts a
 * first-page request whose answer arrives in onVolleyResponse or, if its timer fires, in
 * onTimeout. Pulling up fetches the next page under REQUEST_MORE_LIST and merges it into mResult.
 * The flags mIsLoadingData, mRequestingMore and mIsUpdatingList prevent duplicate loads and decide
 * how responses are shown, and an empty view replaces the grid when there is nothing to show.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListProtocol;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.helper.RequestFilterHelper;
import com.iflytek.ui.viewentity.adapter.CategoryGridAdapter;
import com.iflytek.utility.DimenUtils;
import com.iflytek.voiceshow22.R;

public class ColumnListEntity extends BaseViewEntity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, ProtocolResponseAdapter.ResponseCallback, CategoryGridAdapter.CategoryClickCallback {

	/**
	 * Request code for next-page requests, so onVolleyResponse and onTimeout can tell them apart
	 * from first-page responses, which those methods match against 242.
	 */
	private final static int REQUEST_MORE_LIST = 1499;

	// handler
	private static final int ONREFRESH_COMPLETE = 1502;
	private static final int MSG_LOAD_DATA = 1503;

	private PullToRefreshGridView mGridView;
	private CategoryGridAdapter mAdapter;
	private RequestQueue mRequestQueue;

	/**
	 * Current list data; null until the cache or a successful non-empty response supplies it, and
	 * every "is data shown" check reads its size.
	 */
	QueryColumnListResult mResult;
	/**
	 * True while a next-page request is in flight; its response or timeout clears it, so a second
	 * pull-up does not send a duplicate.
	 */
	private boolean mRequestingMore = false;
	/**
	 * Set by onResume when it refreshes a list already on screen; tells the cache-flagged response
	 * and timeout paths to redraw the existing adapter.
	 */
	private boolean mIsUpdatingList = false;
	/**
	 * Guards loadData so the cache read runs only once until MSG_LOAD_DATA arrives on the UI
	 * thread.
	 */
	private boolean mIsLoadingData = false;

	Category mCategory;
	/**
	 * Passed on unchanged as the from_pid extra when a column is opened.
	 */
	private String mFromPid;

	public ColumnListEntity(Context context, Application application, AnimationActivity activity, Category category, String fromPid) {
		super(context, application, activity);
		mCategory = category;
		this.mFromPid = fromPid;
	}

	@Override
	public void onResume() {
		super.onResume();
		// With nothing loaded yet, the cache is read first; otherwise a refresh starts only when
		// updateDataList(true) returns true.
		if (mResult == null || mResult.isEmpty()) {
			loadData();
		} else if (mResult.updateDataList(true)) {
			mIsUpdatingList = true;
			mGridView.setRefreshing();
			onPullDownToRefresh(mGridView); // the package's setRefreshing() only shows the header
		}
	}

	private void loadData() {
		if (!mIsLoadingData) {
			mIsLoadingData = true;
			// If the cache executor does not accept the task, it runs here on the calling thread;
			// either way it ends by posting MSG_LOAD_DATA.
			if (!CacheForEverHelper.submit((mLoadingDataTask))) {
				mLoadingDataTask.run();
			}
		}
	}

	@Override
	public void onTimeout(TimeoutProgressDialog progressDialog, int requestCode) {
		mGridView.onRefreshComplete();
		// Drops the request so a late response does not arrive after the timeout has been
		// reported.
		RequestManager.cancelAll(requestCode);

		switch (requestCode) {
		case 242:
			// With data already shown, a timeout only toasts; with none, the empty view carries
			// the timeout text.
			if (mResult != null && mResult.size() > 0) {
				if (mIsUpdatingList) {
					mIsUpdatingList = false;
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				toast(R.string.network_timeout);
			} else {
				setEmptyViewVisibility(true, mContext.getString(R.string.network_timeout));
			}
			break;
		case REQUEST_MORE_LIST:
			// Cleared so the user can pull up again.
			mRequestingMore = false;
			toast(R.string.network_timeout);
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	// 空数据提示
	private ViewStub mEmptyStub;
	private TextView mEmptyTipTv;
	private View mEmptyLayout;

	@Override
	protected View createView() {
		View view = null;
		// Without a category there is nothing to list, so the activity closes and null is
		// returned.
		if (mCategory == null) {
			mActivity.finish();
		} else {
			view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.column_list_layout, null, false);
			mEmptyStub = (ViewStub) view.findViewById(R.id.view_stub);
			mGridView = (PullToRefreshGridView) view.findViewById(R.id.gridview);
			mGridView.getRefreshableView().setFastScrollEnabled(false);

			// The cache read starts as soon as the views exist; its result is bound in the
			// MSG_LOAD_DATA case.
			loadData();
		}

		return view;
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		switch (msg.what) {
		case ONREFRESH_COMPLETE:
			mGridView.onRefreshComplete(); // 停止刷新这个数据集
			break;
		case MSG_LOAD_DATA:
			mIsLoadingData = false;
			// The refresh listener is attached only now, so a pull cannot start a request before
			// the cached data is bound.
			mGridView.setOnRefreshListener(this);
			// Cached data, if any, is shown at once, and a network request follows in either case.
			if (mResult != null) {
				setAdapter();
			}
			mGridView.setRefreshing();
			onPullDownToRefresh(mGridView); // the package's setRefreshing() only shows the header
			break;
		}
	}

	private void setAdapter() {
		if (null != mAdapter) {
			// Detaches the discarded adapter from image callbacks before it is replaced.
			mAdapter.unregisterImageListener();
		}

		mAdapter = new CategoryGridAdapter(mContext, mCategory, mResult.cols, this, true);
		mGridView.setAdapter(mAdapter);

		// 已经更新了数据集，需要判断是否可以加载更多
		if (mResult.hasMore()) {
			mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private void setNetWorkErrorTip(boolean show) {
		setEmptyViewVisibility(show, mActivity.getString(R.string.net_fail_tip));
	}

	private void setEmptyViewVisibility(boolean show, String message) {
		if (show) {
			if (mEmptyLayout == null) {
				// A ViewStub can be inflated only once, so it is inflated on first use and then
				// cleared, and later calls reuse mEmptyLayout.
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
				mEmptyStub = null;
				// Taps on the empty view go to onClick, which retries the request.
				mEmptyLayout.setOnClickListener(this);
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			mEmptyTipTv.setText(message);
		} else {
			if (mEmptyLayout != null) {
				mEmptyLayout.setVisibility(View.GONE);
			}
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != mAdapter) {
			mAdapter.unregisterImageListener();
		}
		// Both request codes used here are cancelled, then the Volley queue is stopped and
		// dropped.
		RequestManager.cancelAll(242, REQUEST_MORE_LIST);
		if (mRequestQueue != null) {
			RequestFilterHelper.cancelAllRequests(mRequestQueue);
			mRequestQueue.stop();
			mRequestQueue = null;
		}
	}

	@Override
	public CharSequence getTitle() {
		return (mCategory != null) ? mCategory.name : "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	// ---------------封装的一些方法----------------------------

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-down always reloads the first page; the paging state then comes from the new
		// result.
		requestColumnList();
	}

	private void requestColumnList() {
		if (mCategory != null) {
			// Hides any error view before sending, so a successful answer shows the grid.
			setNetWorkErrorTip(false);
			QueryColumnListProtocol p = new QueryColumnListProtocol(mCategory.id);
			// Asks for up to 1000 columns in one page.
			p.setPageSize("1000");

			// The queue is created on first use and shared with requestMoreList; onDestroy stops
			// it.
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(mActivity);
			}
			mRequestQueue.add(ProtocolResponseAdapter.createRequest(p, this));
			// Starts a timeout that ends in onTimeout unless onVolleyResponse stops it first.
			startTimer(p.getRequestCode(), 0);
		}
	}

	private Runnable mLoadingDataTask = new Runnable() {

		@Override
		public void run() {
			// Runs on the cache executor or inline; mResult is left as it was when there is no
			// category.
			if (mCategory != null) {
				mResult = CacheForEverHelper.loadColumnList(mCategory.id);
			}
			mUIHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
		}
	};

	// 上拉加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// requestMoreList returns true while a page request is pending or has just been sent. When
		// it returns false, the pull-up header is closed at once, because no response will arrive
		// to close it.
		if (!requestMoreList() && !mRequestingMore) {
			mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
		}
	}

	private boolean requestMoreList() {
		// True means a request is pending, either one already in flight or one started here; false
		// means there is nothing more to load.
		boolean result = true;
		if (!mRequestingMore) {
			if (mResult == null || mCategory == null) {
				result = false;
			} else if (!mResult.hasMore()) {
				result = false;
			} else {
				mRequestingMore = true;
				QueryColumnListProtocol p = new QueryColumnListProtocol(mCategory.id);
				p.setPageId(mResult.getPageId());
				// Asks for the page after the last one loaded within the same page id; for
				// example, page index 2 gives page 3.
				p.setPage(mResult.getPageIndex() + 1);
				p.setRequestCode(REQUEST_MORE_LIST);
				if (mRequestQueue == null) {
					mRequestQueue = Volley.newRequestQueue(mActivity);
				}
				mRequestQueue.add(ProtocolResponseAdapter.createRequest(p, this));
				startTimer(p.getRequestCode(), 0);
			}
		}
		return result;
	}

	@Override
	public void onClickCategoryItem(Category category, Column column, int position) {

		Intent intent = new Intent(mActivity, ColumnDetailActivity.class);
		// The column itself goes under the key "category".
		intent.putExtra("category", column);
		intent.putExtra("from_pid", mFromPid);
		mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClickCategoryGetMore(Category category, int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This id belongs to the inflated empty view, whose click listener is set in
		// setEmptyViewVisibility.
		case R.id.empty_layout:
			mEmptyLayout.setVisibility(View.GONE);
			mGridView.setRefreshing();
			onPullDownToRefresh(mGridView); // the package's setRefreshing() only shows the header
			break;
		}

	}

	private void onQueryColumnListSuccess(BaseResult mResult) {
		// The parameter shadows the field, so this.mResult below is the list already held.
		QueryColumnListResult result = (QueryColumnListResult) mResult;
		// Only a non-empty result replaces the held data and is written to the cache; an empty one
		// never overwrites it.
		if (result.cols != null && !result.cols.isEmpty()) { // 成功获取数据
			this.mResult = result;
			setAdapter();
			if (mCategory != null) {
				CacheForEverHelper.saveColumnList(mCategory.id, this.mResult);
			}
		} else {
			if (mCategory != null) {
				// When cached data may be shown, existing columns stay on screen with a toast;
				// otherwise the grid is cleared with a null list and the empty view asks for a
				// retry.
				if (mCategory.needShowCacheData()) {
					if (this.mResult != null && !this.mResult.cols.isEmpty()) {
						toast(R.string.no_resource_try_refresh_again);
					} else {
						setEmptyViewVisibility(true, mContext.getString(R.string.no_resource_try_click_again));
					}
				} else {
					if (null != mAdapter) {
						mAdapter.unregisterImageListener();
					}

					mAdapter = new CategoryGridAdapter(mContext, mCategory, null, this, true);
					mGridView.setAdapter(mAdapter);
					// An empty grid has nothing to page, so only pull-down is enabled.
					mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					setEmptyViewVisibility(true, mContext.getString(R.string.no_resource_try_click_again));
				}
			}
			if (mCategory != null && mCategory.needShowCacheData()) {
			}
		}
	}

	@Override
	public void onVolleyResponse(BaseResult mResult, int reqCode, boolean isCache) {

		// Every response stops its timer and closes the refresh header, whatever its code.
		stopTimer(reqCode);
		mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();

		if (reqCode == 242) {
			if (!isCache) {

				// A null result is treated as a network failure, and a failed one shows its return
				// description. Either way, the error view appears only when no data is on screen.
				if (mResult != null && mResult.requestSuccess()) {
					onQueryColumnListSuccess(mResult);
				} else {
					if (mResult == null) { // 网络出问题
						if (this.mResult == null || this.mResult.size() <= 0) {
							setNetWorkErrorTip(true);
						}
					} else {
						if (this.mResult == null || this.mResult.size() <= 0) {
							setEmptyViewVisibility(true, mResult.getReturnDesc());
						}
					}
				}
			} else {
				// For a cache-flagged response, a refresh started by onResume redraws the current
				// adapter if it has data; otherwise the network error tip shows.
				if (mIsUpdatingList) {
					mIsUpdatingList = false;
					if (mAdapter != null && this.mResult != null && !this.mResult.isEmpty()) {
						mAdapter.notifyDataSetChanged();
					} else {
						// 缓存有问题，还是提示网络不好，您再刷新试试吧
						setNetWorkErrorTip(true);
					}
				} else {
					if (this.mResult == null || this.mResult.size() <= 0) {
						setNetWorkErrorTip(true);
					}
				}
			}
		} else if (reqCode == REQUEST_MORE_LIST) {
			mRequestingMore = false;
			if (!isCache) {
				if (mResult != null && mResult.requestSuccess()) {
					QueryColumnListResult result = (QueryColumnListResult) mResult;

					// The page is merged into the held result and its columns appended, then the
					// same adapter is notified instead of being rebuilt.
					this.mResult.merge(result);
					this.mResult.addList(result.cols);
					mAdapter.notifyDataSetChanged();

					// Pull-up stays enabled only while the merged result reports more pages.
					if (this.mResult.hasMore()) {
						mGridView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

				} else {
					if (mResult == null) { // 网络出问题
						toast(R.string.network_exception_retry_later);
					} else {
						toast(mResult.getReturnDesc());
					}
				}
			} else {
				// A cache-flagged response to a paging request is reported as a network problem.
				toast(R.string.network_exception_retry_later);
			}
		}
	}

}
