/*
 * Shows a pull-to-refresh list of recommended apps and queues a download once the user confirms.
 * On start, onAsyncAction either shows the cached list and refreshes it in the background, or runs
 * a first load behind a wait dialog. Each full result replaces mResult, is cached with its time
 * and rebuilds the adapter. Three requests keep separate handles: the first load (mReqHandler),
 * the pull-down refresh (mRefreshHandler, answered through mRefreshListener) and the page load
 * (mMoreReqHandler, guarded by mIsRequestMore). Network callbacks are reposted onto mUIHandler,
 * and after each success the list mode is set from hasMore, so pull-up paging is offered only
 * while the server reports more pages.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.LoadMoreScrollListener;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListProtocol;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.viewentity.adapter.AppListAdapter;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

/**
 * 应用程序视图
 */
public class GoodAppViewEntity extends BaseViewEntity implements OnClickListener,
        LoadMoreScrollListener.LoadMoreCallback, RequestListener, AppListAdapter.AppItemClickCallback {
    private PullToRefreshListView mListView;
    /**
     * Rebuilt on each full result by initAdapter, which first unregisters the previous adapter's
     * image listener.
     */
    private AppListAdapter mAdapter;
    /**
     * Shown in place of the list after a failed first load; tapping it runs requestAppList again
     * through onClick.
     */
    private View mNetworkFailedIV;

    public GoodAppViewEntity(Context context, Application application, AnimationActivity activityHelper) {
        super(context, application, activityHelper);
    }

    @Override
    public void onTimeout(TimeoutProgressDialog dlg, int reqCode) {
        // Code 163 leads to the first-load handling, -163 to the page load, and 0 to the refresh
        // timer started by refreshApps. Only a timed-out first load leaves nothing on screen, so
        // only that case swaps the list for the retry image.
        switch (reqCode) {
        case 163:
            cancelRequest();
            toast(R.string.network_timeout, "GoodAppViewEntity::1");
            showFailedNetworkImage(true);
            break;
        case -163:
            cancelRequestMore();
            toast(R.string.network_timeout, "GoodAppViewEntity::2");
            break;
        case 0:
            cancelRefresh();
            customToast(R.string.network_timeout);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels all three requests and detaches the adapter's image listener before the base
        // teardown runs.
        cancelRefresh();
        cancelRequest();
        cancelRequestMore();
        if (mAdapter != null) {
            mAdapter.unregisterImageListener();
        }
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing the wait dialog aborts only the first load, because refresh and paging run
        // without a dialog.
        cancelRequest();
    }

    @Override
    protected View createView() {
        View content = LayoutInflater.from(mContext).inflate(R.layout.app_refresh_listview, null);
        mListView = (PullToRefreshListView) content.findViewById(R.id.list_view);
        mNetworkFailedIV = content.findViewById(R.id.empty_image);

        // OnRefreshListener2 gives separate callbacks: pull-down reloads the whole list, and
        // pull-up asks for the next page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshApps();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // If no page request was started and none is pending, nothing would ever stop the
                // pull-up spinner, so it is closed through MSG_REFRESH_COMPLETE and the user is
                // told there is no more. If a request is already running, onQueryMoreResult closes
                // the spinner.
                if (!requestMoreApps() && !mIsRequestMore) {
                    mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
                    toastNoMore();
                }
            }
        });
        mNetworkFailedIV.setOnClickListener(this);
        ListView actualListView = mListView.getRefreshableView();
        actualListView.setFastScrollEnabled(false);
        return content;
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        // Result saved in an earlier session; null means nothing is cached, so a first load with a
        // wait dialog is needed.
        mResult = CacheForEverHelper.loadApps();
        if (mResult == null) {
            requestAppList();
        } else {
            // On a cache hit, the cached list, its saved refresh time and the right mode are shown
            // at once, and then a background refresh replaces them.
            if (mResult.hasMore()) {
                mListView.setMode(Mode.BOTH);
            } else {
                mListView.setMode(Mode.PULL_FROM_START);
            }
            String time = CacheForEverHelper.loadAppsRef();
            initAdapter();
            mListView.setLastUpdatedLabel(time);
            refreshApps();
        }
    }

    @Override
    public CharSequence getTitle() {
        return "精彩APP推荐";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void execute(boolean forward) {
        // Load-more callback: the loading footer appears only when a page request was actually
        // started. For example, it is removed when mResult.hasMore() is false or a page load is
        // already in flight.
        if (requestMoreApps()) {
            addLoadingLayout();
        } else {
            removeLoadingLayout();
        }
    }

    private HttpRequest mReqHandler;
    private void requestAppList() {
        // Hides the retry image first, so a retry shows the list area again. The wait dialog is
        // keyed by the protocol's request code so that its timeout reaches onTimeout.
        showFailedNetworkImage(false);
        QueryAppListProtocol protocol = new QueryAppListProtocol();
        mReqHandler = RequestFactory.create(protocol, this, protocol.getParams(), mContext);
        showWaitDialog(0, true, protocol.getRequestCode());
    }

    private void cancelRequest() {
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * Handles the first load. A null result (network error) shows the retry image. A success
     * replaces mResult and caches it with the current time. A server-side failure only shows its
     * message.
     */
    final void onQueryResult(QueryAppListResult result) {
        dismissWaitDialog();
        if (result == null) {
            showFailedNetworkImage(true);
        } else if (result.requestSuccess()) {
            mResult = result;
            initAdapter();
            CacheForEverHelper.saveApps(mResult);
            CacheForEverHelper.saveAppsRef(BaseBLIViewEntity.formatRefreshTime());
            if (result.hasMore()) {
                mListView.setMode(Mode.BOTH);
            } else {
                mListView.setMode(Mode.PULL_FROM_START);
            }
        } else {
            toast(result.getReturnDesc());
        }
    }

    /**
     * Requires mResult to be non-null; each call builds a fresh adapter over the current app list.
     */
    private void initAdapter() {
        if (mAdapter != null) {
            mAdapter.unregisterImageListener();
        }
        mAdapter = new AppListAdapter(mContext, mResult.getAppList(), this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Stopping timer 0 first keeps onTimeout from cancelling a refresh that has already answered.
     * Every branch ends the pull-down spinner, but only a success updates the list, the cache and
     * the last-updated label.
     */
    final void onRefreshResult(QueryAppListResult result) {
        stopTimer(0);
        if (result == null) {
            toast(R.string.network_exception_retry_later, "GoodAppViewEntity::3");
            mListView.onRefreshComplete();
        } else if (result.requestSuccess()) {
            mResult = result;
            initAdapter();
            CacheForEverHelper.saveApps(mResult);
            String nowTime= BaseBLIViewEntity.formatRefreshTime();
            CacheForEverHelper.saveAppsRef(nowTime);
             mListView.setLastUpdatedLabel(nowTime);
            mListView.onRefreshComplete();
            if (result.hasMore()) {
                mListView.setMode(Mode.BOTH);
            } else {
                mListView.setMode(Mode.PULL_FROM_START);
            }
        } else {
            toast(result.getReturnDesc());
            mListView.onRefreshComplete();
        }
    }

    /**
     * Refresh answers arrive here rather than at this class's own listener methods, so they reach
     * onRefreshResult without going through the request-code switch.
     */
    private RequestListener mRefreshListener = new RequestListener() {
        @Override
        public void onHttpRequestError(int protocalId, final int reqCode, final String errStr) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRefreshResult(null);
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, int reqCode) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRefreshResult((QueryAppListResult) result);
                }
            });
        }
    };

    /** 手动下拉刷新 */
    final boolean refreshApps() {
        // Starts a full reload in the background with no wait dialog. Timer 0 is the refresh
        // timeout handled in onTimeout. Always returns true.
        QueryAppListProtocol protocol = new QueryAppListProtocol();
        String param = protocol.getParams();
        mRefreshHandler = RequestFactory.create(protocol, mRefreshListener, param, mContext);
        startTimer(0, 0);
        return true;
    }

    private HttpRequest mRefreshHandler;
    private void cancelRefresh() {
        if (mRefreshHandler != null) {
            mRefreshHandler.cancel();
            mRefreshHandler = null;
        }
        // Ends the pull-down spinner even when no refresh request was pending.
        mListView.onRefreshComplete();
    }

    /**
     * Set when a page request starts, and cleared by its result, its timeout or cancelRequestMore,
     * so page loads never overlap.
     */
    boolean mIsRequestMore = false;
    /** 加载更多列表 */
    final boolean requestMoreApps() {
        // No page is requested before any result exists, when the server reports no more pages, or
        // while another page load is running.
        if (mResult == null || !mResult.hasMore() || mIsRequestMore) {
            return false;
        }
        mIsRequestMore = true;

        QueryAppListProtocol protocol = new QueryAppListProtocol();
        // The negated code routes this request's callbacks and timer to the load-more branches,
        // apart from the first load. Example: if getPageIndex() is 2, page 3 is requested with the
        // same page id.
        protocol.setRequestCode(-protocol.getRequestCode());
        protocol.setPage(mResult.getPageIndex() + 1);
        protocol.setPageId(mResult.getPageId());
        mMoreReqHandler = RequestFactory.create(protocol, this, protocol.getParams(), mContext);
        startTimer(protocol.getRequestCode(), 0);
        return true;
    }

    private HttpRequest mMoreReqHandler;
    private void cancelRequestMore() {
        mIsRequestMore = false;
        mListView.onRefreshComplete();
        if (mMoreReqHandler != null) {
            mMoreReqHandler.cancel();
            mMoreReqHandler = null;
        }
    }

    /**
     * Clears the guard and spinner before looking at the result, so even a failure allows another
     * pull-up. A success is merged into mResult, so the existing adapter only needs
     * notifyDataSetChanged, and the merged list is cached again. The mode follows the new page's
     * hasMore.
     */
    final void onQueryMoreResult(QueryAppListResult result, int reqCode) {
        mIsRequestMore = false;
        mListView.onRefreshComplete();
        stopTimer(reqCode);

        if (result == null) {
            toast(R.string.network_exception_retry_later, "GoodAppViewEntity::4");
        } else if (result.requestFailed()) {
            toast(result.getReturnDesc());
        } else {
            mResult.mergeResult(result);
            mAdapter.notifyDataSetChanged();
            CacheForEverHelper.saveApps(mResult);
            if (result.hasMore()) {
                mListView.setMode(Mode.BOTH);
            } else {
                mListView.setMode(Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int reqCode) {
        // A null result is treated as an error, so both paths share the same null handling.
        if (result == null) {
            onHttpRequestError(-1, reqCode, null);
            return;
        }

        // The handlers touch views, so the work is reposted to mUIHandler; an unknown request code
        // is ignored.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (reqCode) {
                case 163:
                    onQueryResult((QueryAppListResult) result);
                    break;
                case -163:
                    onQueryMoreResult((QueryAppListResult) result, reqCode);
                break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(final int protocalId, final int reqCode, final String errStr) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (reqCode) {
                case 163:
                    onQueryResult(null);
                    break;
                case -163:
                    onQueryMoreResult(null, reqCode);
                break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The retry image is the only view registered with this listener.
        if (v == mNetworkFailedIV) {
            requestAppList();
        }
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
        // Posted from onPullUpToRefresh when no page request was started, to close the pull-up
        // spinner.
        case MSG_REFRESH_COMPLETE:
            mListView.onRefreshComplete();
            break;
        default:
            break;
        }
    }

    public static final int MSG_REFRESH_COMPLETE = 100;
    /**
     * The full list currently shown, loaded from the cache or the network; page results are merged
     * into it.
     */
    private QueryAppListResult mResult;

    private void showFailedNetworkImage(boolean show) {
        if (show) {
            mNetworkFailedIV.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mNetworkFailedIV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickAppItem(int position, final AppItem item) {
        // Does nothing when storage is short or the item has no download link. Otherwise the user
        // confirms before the item is queued.
        if (!StorageUtils.checkAvailableSpace(mContext)) {
            return;
        }

        if (item == null || TextLayoutUtils.isBlank(item.mLinkUrl)) {
            return;
        }

        String okTxt = "是否确定下载？";
        CustomAskDialog dlg = new CustomAskDialog(mContext, item.mAppName, okTxt, false);
        dlg.setListener(new CustomAskDialog.AskDialogListener() {
            @Override
            public void onClickOk() {
            	addDownloadTask(item);
            }

            @Override
            public void onClickCancel() {
                // do nothing
            }
        });
        dlg.show();
    }

    final void addDownloadTask(AppItem item) {
        // Hands the item to the service's download queue; the toast confirms queueing, not
        // completion.
        KuRingManagerService.addDownloadTask(mContext, item);
        toast("该应用已加入下载队列");
    }
}
