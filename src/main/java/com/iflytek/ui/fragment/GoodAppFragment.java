/*
 * Shows a pull-to-refresh list of promoted apps and web links, filled first from a permanent cache
 * and then from a network query sent through a lazily created Volley queue. A full query (pull
 * down, first resume with no data, or a tap on the error image) and a load-more query (pull up)
 * share one response callback, which tells them apart by a positive or negated request code, 250
 * or -250. A successful full result is synced against the previously shown result, saved to the
 * cache with a refresh time, and then drives both the adapter and the red dot on the home tab. A
 * load-more result is merged into the current result and cached again. Item clicks first report a
 * statistic, then open a picture dialog or queue a download.
 */
package com.iflytek.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.PictureDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapppromotion.AppPromotion;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionProtocol;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.RequestFilterHelper;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.adapter.GoodAppAdapter;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.UrlOpener;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

/**
 * 精彩应用
 * 
 */
public class GoodAppFragment extends BaseFragment implements View.OnClickListener,
        ProtocolResponseAdapter.ResponseCallback, GoodAppAdapter.OnGoodAppClickListener {

    /** 下拉刚新完成 */
    public static final int MSG_REFRESH_COMPLETE = 100100;
    
    /** 应用选择对话框 */
    public static final int PIC_DIALOG_TYPR_OF_APP = 0;
    /** 网页选择对话框 */
    public static final int PIC_DIALOG_TYPR_OF_WEB = 1;
    /** 请求更多的标记 */
    boolean mIsRequestMore = false;
    /** 是否在请求应用的数据 */
    private boolean mRequestingApp = false;
    /** 请求队列 */
    private RequestQueue mRequestQueue;

    /** 应用列表 */
    private PullToRefreshListView mListView;
    /** 网络错误图片 */
    private View mNetworkFailedIV;
    /** 结果数据 */
    private QueryAppPromotionResult mResult;
    /** 缓存的结果用来判断红点消失 */
    private QueryAppPromotionResult mCacheResult;

    /** 应用的适配器 */
    private GoodAppAdapter mAdapter;

    /**
     * Fires when the wait dialog from requestAppList expires; only the full query (type 250) is
     * handled: its request is cancelled, the spinner ends and the error image replaces the list.
     */
    @Override
    public void onTimeout(TimeoutProgressDialog dialog, int requestType) {
        switch (requestType) {
            case 250: // 应用
                cancelRequest();
                toast(R.string.network_timeout, "GoodAppViewEntity::1");
                showFailedNetworkImage(true);
                break;
            default:
                break;
        }
    }

    /**
     * Fires when a timer from startTimer expires: -250 is the load-more query and 0 is the timer
     * that refreshApps starts for a pull-down refresh; each case cancels its own request and shows
     * a timeout toast.
     */
    @Override
    protected void onTickTimeout(int requestType) {
        switch (requestType) {
            case -250: // 加载更多应用
                cancelRequestMore();
                toast(R.string.network_timeout, "GoodAppViewEntity::2");
                break;
            case 0:// 刷新
                cancelRefresh();
                toast(R.string.network_timeout);
                break;
            default:
                break;
        }
    }

    /**
     * The queue is cancelled, stopped and set to null first, so the three cancel helpers that
     * follow find no queue and only end the spinner and clear the load-more flag; the adapter is
     * released last.
     */
    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            RequestFilterHelper.cancelAllRequests(mRequestQueue);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        cancelRefresh();
        cancelRequest();
        cancelRequestMore();
        if (mAdapter != null) {
            mAdapter.release();
        }
        super.onDestroy();
    }

    /**
     * Dismissing the wait dialog drops the pending full query.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        cancelRequest();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached data is shown before any network call; the list mode follows hasMore, so pull-up
        // is offered only when a further page exists.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.app_refresh_listview, null);
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mNetworkFailedIV = view.findViewById(R.id.empty_image);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshApps();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // A started load-more needs nothing more here; when none could start and none is
                // running, the spinner is ended through a handler message and a no-more toast is
                // shown.
                if (requestMoreApps()) {
                } else if (!mIsRequestMore) {
                    mHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
                    toastNoMore();
                }
            }
        });
        mNetworkFailedIV.setOnClickListener(this);

        mListView.getRefreshableView().setFastScrollEnabled(false);
        mResult = CacheForEverHelper.loadAppPromotions();
        if (mResult != null) {
            // The red dot is computed before the adapter is built; at this point mCacheResult is
            // still null.
            updateTabMineNewMsgPoint();
            initAdapter();
            if (mResult.hasMore()) {
                mListView.setMode(Mode.BOTH);
            } else {
                mListView.setMode(Mode.PULL_FROM_START);
            }
        }
        return view;
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a visible refresh only when there is no cached result and no full query running,
        // so a query already sent by onHandleInitLogic is not sent twice.
        if (mResult == null && !mRequestingApp) {
            // 如果缓存没有数据才刷新
            mListView.setRefreshing();
            refreshApps();
        }
    }

    @Override
    protected void onHandleInitLogic() {
        super.onHandleInitLogic();
        // Reloads the cache if createView found none; with no data and no query running it sends
        // the full query with a wait dialog, otherwise it puts the stored refresh time on the list
        // header.
        if (mResult == null) {
            mResult = CacheForEverHelper.loadAppPromotions();
        }
        if (mResult == null && !mRequestingApp) {
            // 如果缓存没有数据才刷新
            requestAppList();
        } else {
            String lastRefs = CacheForEverHelper.loadAppPromotionsRef();
            mListView.setLastUpdatedLabel(lastRefs);
        }
    }

    @Override
    public CharSequence getTitle() {
        return "精彩APP推荐";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 请求应用列表. */
    private void requestAppList() {
        // The requesting flag is set first so onResume and onHandleInitLogic won't send a
        // duplicate; the wait dialog is keyed by the request code, which onTimeout then receives
        // as requestType.
        mRequestingApp = true;
        showFailedNetworkImage(false);
        QueryAppPromotionProtocol protocol = new QueryAppPromotionProtocol();
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mActivity);
        }
        mRequestQueue.add(ProtocolResponseAdapter.createRequest(protocol, this));
        showWaitDialog(true, 0, protocol.getRequestCode());
    }

    /**
     * 取消请求
     */
    private void cancelRequest() {
        if (mRequestQueue != null) {
            // cancelAll(250) drops queued requests whose tag equals 250, the full query.
            mRequestQueue.cancelAll(250);
        }
        mListView.onRefreshComplete();
    }

    /**
     * 查询结果
     * 
     * @param result
     */
    private void onQueryResult(QueryAppPromotionResult result) {
        // A null result stands for an error or timeout: with no data held the error image is
        // shown, with cached data the list stays and only a toast appears.
        dismissWaitDialog();
        if (result == null) {
            // 没有请求到应用
            if (mResult == null) {// 没有缓存
                showFailedNetworkImage(true);
                mListView.onRefreshComplete();
            } else {// 有缓存
                mListView.onRefreshComplete();
                toast(R.string.network_exception_retry_later);
            }
        } else if (result.requestSuccess()) {
            // Order matters: the shown result is kept in mCacheResult before it is replaced, so
            // synchroCache, the red dot check and the new adapter all compare the new data with
            // what was shown before.
            mCacheResult = mResult;// 更新mAdapter之前记住缓存的mResult
            mResult = result;// 更新结果等待同步

            mResult.synchroCache(mCacheResult);

            CacheForEverHelper.saveAppPromotions(mResult); // 更新缓存

            // 缓存更新时间
            String refs = BaseBLIViewEntity.formatRefreshTime();
            CacheForEverHelper.saveAppPromotionsRef(refs);

            updateTabMineNewMsgPoint();
            initAdapter();
            mListView.onRefreshComplete();
            mListView.setLastUpdatedLabel(refs);
            if (result.hasMore()) {
                mListView.setMode(Mode.BOTH);
            } else {
                mListView.setMode(Mode.PULL_FROM_START);
            }
        } else {
            // The server answered without success: its description is shown and the old data
            // stays.
            toast(result.getReturnDesc());
            mListView.onRefreshComplete();
        }
    }

    /** 初始化数据适配器 */
    private void initAdapter() {
        // The previous adapter is released first; with no activity or no result no new adapter is
        // built.
        if (mAdapter != null) {
            mAdapter.release();
        }
        if (mActivity == null || mResult == null) {
            return;
        }
        // The adapter receives both promotion lists and the previous result.
        mAdapter = new GoodAppAdapter(mActivity, mResult.lproms, mResult.gproms, mCacheResult, this);
        mListView.setAdapter(mAdapter);
    }

    /** 刷新应用列表. */
    final boolean refreshApps() {
        // Sends the same query as requestAppList, but shows progress through the pull-to-refresh
        // spinner and a tick timer of type 0 instead of a wait dialog; it always returns true.
        mRequestingApp = true;
        showFailedNetworkImage(false);
        QueryAppPromotionProtocol protocol = new QueryAppPromotionProtocol();
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mActivity);
        }
        mRequestQueue.add(ProtocolResponseAdapter.createRequest(protocol, this));
        startTimer(0, 0);
        return true;
    }

    /**
     * 取消刷新
     */
    private void cancelRefresh() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(250);
        }
        mListView.onRefreshComplete();
    }

    /** 加载更多应用. */
    final boolean requestMoreApps() {
        // Runs only when another page exists and no load-more is in flight; for example, page
        // index 2 asks for page 3 with the same page id. The negated request code makes the
        // response and timer arrive as -250 instead of 250.
        if (mResult != null && mResult.hasMore() && !mIsRequestMore) {
            mIsRequestMore = true;
            QueryAppPromotionProtocol protocol = new QueryAppPromotionProtocol();
            protocol.setRequestCode(-protocol.getRequestCode());
            protocol.setPage(mResult.getPageIndex() + 1);
            protocol.setPageId(mResult.getPageId());
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mActivity);
            }
            mRequestQueue.add(ProtocolResponseAdapter.createRequest(protocol, this));
            startTimer(protocol.getRequestCode(), 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 取消加载更多操作
     */
    private void cancelRequestMore() {
        // The flag is cleared first so a later pull-up can start again.
        mIsRequestMore = false;
        mListView.onRefreshComplete();
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(-250);
        }
    }

    /**
     * 查询更多的结果，放到末尾
     * 
     * @param result
     */
    private void onQueryMoreResult(QueryAppPromotionResult result, int requestType) {
        // The flag, spinner and timer are cleared before the result is checked, so every outcome
        // ends the load-more state.
        mIsRequestMore = false;
        mListView.onRefreshComplete();
        stopTimer(requestType);
        if (result == null) {
            toast(R.string.network_exception_retry_later, "GoodAppViewEntity::4");
        } else if (result.requestFailed()) {
            toast(result.getReturnDesc());
        } else {
            // The previous result also takes in the current pages before the current result takes
            // in the new page, then the two are synced; the adapter is only notified, not rebuilt.
            if (mCacheResult != null) {
                mCacheResult.merge(mResult);
            }
            mResult.merge(result);
            mAdapter.notifyDataSetChanged();

            mResult.synchroCache(mCacheResult);

            CacheForEverHelper.saveAppPromotions(mResult); // 更新缓存
            // The mode follows the newly loaded page, so pull-up is switched off once the last
            // page arrives.
            if (result.hasMore()) {
                mListView.setMode(Mode.BOTH);
            } else {
                mListView.setMode(Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the error image retries the full query with a wait dialog.
        if (v == mNetworkFailedIV) {
            requestAppList();
        }
    }

    /**
     * 显示网络错误
     * 
     * @param show
     */
    private void showFailedNetworkImage(boolean show) {
        // Exactly one of the error image and the list is visible at a time.
        if (show) {
            mNetworkFailedIV.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mNetworkFailedIV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickAppItem(int position, AppPromotion appPromotion) {
        // Reported with object type "1", then the app-type picture dialog opens.
        analyseEvt("发现", appPromotion, "1", position);

        showPicDialog(appPromotion, PIC_DIALOG_TYPR_OF_APP, position);
    }

    /**
     * 显示图片对话框
     * 
     * @param appPromotion
     * @param type
     */
    private void showPicDialog(final AppPromotion appPromotion, final int type, final int position) {
        // A null promotion shows nothing. A tap on the picture reports type "16"; the app type
        // always queues a download, while the web type downloads an APK link and otherwise opens
        // the link after FreeFlowHelper rewrites it.
        if (appPromotion != null) {
            PictureDialog dialog = new PictureDialog(mActivity, appPromotion.pimg);
            dialog.setClickListener(new PictureDialog.OnPicClickListener() {

                @Override
                public void onClickPic() {
                    analyseEvt("发现|展示框", appPromotion, "16", position);
                    if (type == PIC_DIALOG_TYPR_OF_APP) {
                        addDownloadTask(appPromotion.parserAppPromotion());
                    } else if (type == PIC_DIALOG_TYPR_OF_WEB) {
                        if (UrlUtils.isApkUrl(appPromotion.linkurl)) {
                            addDownloadTask(appPromotion.parserAppPromotion());
                        } else {
                            String url = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, appPromotion.linkurl);
                            UrlOpener.openUrl(mActivity, url);
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClickDownload(int position, final AppPromotion appPromotion) {
        // A null promotion is ignored; otherwise the click is reported with type "110" and a
        // download is queued.
        if (appPromotion != null) {
            analyseEvt("发现", appPromotion, "110", position);

            addDownloadTask(appPromotion.parserAppPromotion());
        }
    }

    @Override
    public void onClickWebItem(int position, final AppPromotion appPromotion) {
        // The entry is written back and the result cached only when the index is in range and the
        // entry equals the one at that position; the red dot is then recomputed. The report and
        // the dialog run in every case.
        if (appPromotion != null && mResult != null && mResult.lproms != null && position >= 0 && position < mResult.lproms.size()
                && appPromotion.equals(mResult.lproms.get(position))) {
            mResult.lproms.set(position, appPromotion);
            CacheForEverHelper.saveAppPromotions(mResult);
            updateTabMineNewMsgPoint();
        }
        analyseEvt("发现", appPromotion, "1", position);

        showPicDialog(appPromotion, PIC_DIALOG_TYPR_OF_WEB, position);
    }

    /**
     * 更新我的小红点
     */
    private void updateTabMineNewMsgPoint() {
        // The red dot depends on the new result compared with the previous one, and it is pushed
        // only when the host is HomeTabFragmentActivity, with the same value for the pending flag
        // and for visibility.
        if (mResult != null) {
            boolean needShowReddot = mResult.needShowReddot(mCacheResult);
            if (mActivity instanceof HomeTabFragmentActivity) {
                ((HomeTabFragmentActivity) mActivity).setHasPendingTab(needShowReddot);
                ((HomeTabFragmentActivity) mActivity).notifyVisibility(needShowReddot);
            }
        }
    }

    /** 添加下载 */
    final void addDownloadTask(final AppItem appItem) {
        // Nothing happens when the storage check fails; a link that isn't http gets a failure
        // toast; any other link is handed to KuRingManagerService.
        if (StorageUtils.checkAvailableSpace(mActivity)) {
            if (!UrlUtils.isHttpUrl(appItem.mLinkUrl)) {
                toast(R.string.app_download_fail_tips);
            } else {
                KuRingManagerService.addDownloadTask(mActivity, appItem);
                toast("该应用已加入下载队列");
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Posted by the pull-up handler when no more pages can load.
            case MSG_REFRESH_COMPLETE:
                mListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean isError) {
        // One callback serves both queries; an error or null result becomes null, so onQueryResult
        // and onQueryMoreResult handle every failure in one place.
        switch (requestType) {
            case -250: // 加载更多的应用
                if (isError || result == null) {
                    onQueryMoreResult(null, requestType);
                } else {
                    onQueryMoreResult((QueryAppPromotionResult) result, requestType);
                }
                break;
            case 250: // 请求应用
                // For the full query, the requesting flag and the type-0 refresh timer are cleared
                // before the result is handled.
                mRequestingApp = false;
                stopTimer(0);
                if (isError || result == null) {
                    onQueryResult(null);
                } else {
                    onQueryResult((QueryAppPromotionResult) result);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上报
     * 
     * @param act
     * @param objtype
     * @param position
     */
    final void analyseEvt(final String act, final AppPromotion app, final String objtype, final int position) {
        // Sent only for a non-null promotion; name, description and link go as extra params, while
        // act and objtype mark where the click came from.
        if (null != app) {
            ProtocolParams param = new ProtocolParams();

            param.addStringParam("name", app.name);
            param.addStringParam("desc", app.desc);
            param.addStringParam("url", app.linkurl);

            StatPlatformEventManager.flushEvents().addNewStat(act, "", "发现", NewStat.LOCTYPE_GOODAPP, app.id, NewStat.OBJTYPE_GOODAPP, objtype,
                    position, param);

        }
    }

}
