/*
 * Shows the ranking list in a pull-to-refresh list, filled first from the permanent cache and then
 * from a network query with page size 1000, plus pull-up paging when the result has more. A full
 * request runs with both a tick timer and a wait dialog and answers as type 240; a load-more
 * request negates the code and answers as -240. onVolleyResponse passes full results to
 * requestCompleted, which replaces, caches or clears the data. It also chooses between the list
 * and an empty layout that is inflated from a ViewStub on first use. Load-more results are
 * appended to the current list, and tapping an entry opens the detail screen.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.rank.TopListProtocol;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.fragment.adapter.RankTopAdapter;
import com.iflytek.ui.helper.RequestFilterHelper;
import com.iflytek.utility.DimenUtils;
import com.iflytek.voiceshow22.R;

/**
 * 
 * 排行榜
 * 
 */
public class RankTopFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ProtocolResponseAdapter.ResponseCallback,
        RankTopAdapter.OnRankTopClickListener {

    /** 列表控件 */
    private PullToRefreshListView mRanktopLV;
    /** 适配器 */
    private RankTopAdapter mAdapter;
    /** 数据实体对象 */
    private RankTopResult mResult;
    /** 请求队列 */
    private RequestQueue mRequestQueue;
    /** 加载更多的标记 */
    private boolean mIsRequestMore = false;
    /** 是否正在更新列表 */
    private boolean mIsUpdatingList = false;
    /** 是否正在加载数据 */
    private boolean mIsLoadingData = false;
    /** 空布局ViewStub */
    private ViewStub mEmptyStub;
    /** 空布局 View */
    private View mEmptyLayout;
    /** Tip */
    private TextView mEmptyTipTv;

    /** 内容 View */
    private View mRootView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.tab_rank_top_layout, null);

        mRanktopLV = (PullToRefreshListView) mRootView.findViewById(R.id.rank_top_lv);
        mEmptyStub = (ViewStub) mRootView.findViewById(R.id.view_stub);

        mRanktopLV.setOnRefreshListener(this);
        // The list starts as pull-from-start and becomes BOTH only when the cached result has more
        // pages.
        mRanktopLV.setMode(Mode.PULL_FROM_START);

        mResult = CacheForEverHelper.loadRankTop();

        if (mResult != null) {
            setAdapter();
            if (mResult.hasMore()) {
                mRanktopLV.setMode(Mode.BOTH);
            } else {
                mRanktopLV.setMode(Mode.PULL_FROM_START);
            }
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no data or empty data, the empty layout is hidden and a full request is sent; with
        // data, a request goes out only when updateList(true) says so, and the updating flag then
        // lets an error keep the shown list.
        if (mResult == null || mResult.isEmpty()) {
            if (mRanktopLV != null) {
                setEmptyViewVisibility(false, null);
                requestExcList();
            }
        } else {
            if (mResult.updateList(true)) {
                mIsUpdatingList = true;
                requestExcList();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestExcList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When no load-more could start and none is running, the spinner ends and a no-more toast
        // is shown.
        if (requestMoreExcList()) {
        } else if (!mIsRequestMore) {
            mRanktopLV.onRefreshComplete();
            toastNoMore();
        }
    }

    /** 初始化适配器 */
    private void setAdapter() {
        // A null list still gets an adapter, so the shown rows are cleared when the result is
        // dropped.
        if (null != mResult && null != mResult.tops) {
            mAdapter = new RankTopAdapter(mActivity, mResult.tops, this);
            mRanktopLV.setAdapter(mAdapter);
        } else {
            mAdapter = new RankTopAdapter(mActivity, null, this);
            mRanktopLV.setAdapter(mAdapter);
        }
    }

    /** 请求排行榜列表 */
    private void requestExcList() {
        // Each call sends a new request without checking for one in flight; the error tip is
        // hidden, and the timer and the 60-second wait dialog are keyed by the same request code.
        TopListProtocol protocol = new TopListProtocol();
        protocol.setPageSize(String.valueOf(1000));
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mActivity);
        }
        mRequestQueue.add(ProtocolResponseAdapter.createRequest(protocol, this));
        setNetWorkErrorTip(false);
        startTimer(protocol.getRequestCode(), 0);
        showWaitDialog(true, 60 * 1000, protocol.getRequestCode());

    }

    /**
     * 加载更多排行榜
     * 
     * @return
     */
    private boolean requestMoreExcList() {
        // Runs only when another page exists and nothing is loading; for example, page index 1
        // asks for page 2 with the same page id, and the negated code makes the response arrive as
        // -240.
        if (mResult != null && mResult.hasMore() && !mIsRequestMore) {
            mIsRequestMore = true;
            TopListProtocol protocol = new TopListProtocol();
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
     * 显示或隐藏网络错误提示
     * 
     * @param show
     */
    private void setNetWorkErrorTip(boolean show) {
        // The network-failure text is passed even when hiding, where it goes unused.
        String tips = mActivity.getString(R.string.net_fail_tip);
        setEmptyViewVisibility(show, tips);
    }

    /**
     * 显示或隐藏空布局
     */
    private void setEmptyViewVisibility(boolean show, String tip) {
        if (show) {
            // The stub is inflated only once; its reference is then cleared and later calls reuse
            // mEmptyLayout, which gets a 45dp top padding and a click listener.
            if (mEmptyLayout == null) {
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyLayout.setPadding(0, DimenUtils.dpToPx(45.0F, mActivity), 0, 0);
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
                mEmptyStub = null; // 重新设置变量
                mEmptyLayout.setOnClickListener(this);
            }
            // Exactly one of the empty layout and the list is visible at a time.
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRanktopLV.setVisibility(View.GONE);
            mEmptyTipTv.setText(tip);

        } else {

            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
            mRanktopLV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A view whose id is empty_layout starts a new full request.
        switch (v.getId()) {
            case R.id.empty_layout:
                requestExcList();
                break;
            default:
                break;
        }
    }

    /**
     * 检查加载数据逻辑
     */
    private void checkAndRefreshDataIfNecessary() {
        // With data present it behaves like onResume; with no data it hides the empty layout and
        // only sets the loading flag.
        if (mResult == null || mResult.isEmpty()) {
            if (mRanktopLV != null) {
                setEmptyViewVisibility(false, null);
                loadFromCacData();
            }
        } else {
            if (mResult.updateList(true)) {
                mIsUpdatingList = true;
                requestExcList();
            }
        }
    }

    private void loadFromCacData() {
        if (!mIsLoadingData) {
            mIsLoadingData = true;
        }
    }

    @Override
    public void onTickTimeout(int requestType) {
        // Load-more types (-1 and -240) cancel everything and clear the load-more flag; the full
        // type 240 cancels and goes through requestCompleted(null), which shows the error only
        // when no result is held.
        dismissWaitDialog();
        switch (requestType) {
            case -1:
            case -240:
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                // 取消所有请求
                cancelAllRequest();
                mIsRequestMore = false;
                mRanktopLV.onRefreshComplete();
                break;
            case 240:
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                // 取消所有请求
                cancelAllRequest();
                requestCompleted(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeout(TimeoutProgressDialog dialog, int requestType) {
        // The wait dialog for the full request expired; it is handled like the 240 tick timeout.
        super.onTimeout(dialog, requestType);
        dismissWaitDialog();
        switch (requestType) {
            case 240:
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                // 取消所有请求
                cancelAllRequest();
                requestCompleted(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean isError) {
        // Every response first dismisses the dialog, stops the timer for its type and ends the
        // spinner.
        dismissWaitDialog();
        stopTimer(requestType);
        mRanktopLV.onRefreshComplete();
        if (requestType == 240) {
            if (isError) {
                // During an update started by updateList, an error keeps the shown list when data
                // and an adapter exist; otherwise the error tip is shown only when nothing is
                // held.
                if (mIsUpdatingList) {
                    mIsUpdatingList = false;
                    if (mAdapter == null || mResult == null || mResult.isEmpty()) {
                        setNetWorkErrorTip(true);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mResult == null || mResult.isEmpty()) {
                        setNetWorkErrorTip(true);
                    }
                }
            } else if (result != null && result.requestSuccess()) {
                requestCompleted((RankTopResult) result);
                analyseServerStat(mLoc, "", "", "19", "1", "成功", null, null, 0, null);
            } else {
                mRanktopLV.onRefreshComplete();
                if (result == null) {
                    if (mResult == null || mResult.isEmpty()) {
                        setNetWorkErrorTip(true);
                    }
                } else {
                    // Return code "8701" drops the held result and shows the no-category tip
                    // instead of the network tip; either failure is reported with status "0".
                    if ("8701".equals(result.getReturnCode())) {
                        if (mResult != null) {
                            mResult = null;
                        }
                        setEmptyViewVisibility(true, mActivity.getString(R.string.no_category_res_tip));

                    } else {
                        if (mResult == null || mResult.isEmpty()) {
                            setNetWorkErrorTip(true);
                        }
                    }
                    analyseServerStat(mLoc, "", "", "19", "0", result.getReturnDesc(), result.getReturnCode(), null, 0, null);
                }
            }
        } else if (requestType == -240) {
            mIsRequestMore = false;
            // The new page is appended to the current list, and the new result object then adopts
            // the combined list so its page index, page id and hasMore drive the next pull-up; for
            // example, 20 held plus 20 new gives 40. Nothing changes when either list is null.
            if (!isError && result != null && result.requestSuccess()) {
                RankTopResult more = (RankTopResult) result;
                if (more.tops != null && mResult != null && mResult.tops != null) {
                    mResult.tops.addAll(more.tops);
                    more.tops = mResult.tops;
                    mResult = more;
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    mRanktopLV.setMode(mResult.hasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
                }
            }
        }
    }

    /**
     * 请求数据完成
     * 
     */
    private void requestCompleted(RankTopResult result) {
        // A non-empty result replaces, caches and shows the data. An empty one keeps the shown
        // data with a toast when needShowCacheData is true, and otherwise clears the result, the
        // adapter and the cache. A null result shows the error only when no data is held.
        if (result != null) {// 请求结果不为空的情况
            if (null != result.tops && !result.tops.isEmpty()) {
                mResult = result;
                CacheForEverHelper.saveRankTop(mResult);
                if (mResult.tops != null) {// 排行榜列表加载成功
                    setNetWorkErrorTip(false);
                    setAdapter();
                    mRanktopLV.onRefreshComplete();
                    mRanktopLV.setMode(mResult.hasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
                } else {
                    setNetWorkErrorTip(true);
                }
            } else {// 返回数据，但是数据为空
                if (result.needShowCacheData()) {
                    if (mResult == null || mResult.tops.isEmpty()) {
                        // 没有已显示的数据
                        setEmptyViewVisibility(true, mActivity.getString(R.string.no_resource_try_click_again));
                    } else {
                        toast(R.string.no_resource_try_refresh_again); // 已有数据，提示重新刷新
                    }
                } else { // 刷新和第一次进入都是统一做同样过程
                    mResult = null;
                    setAdapter();// 数据置空
                    CacheForEverHelper.clearRankTop();
                    setEmptyViewVisibility(true, mActivity.getString(R.string.no_resource_try_click_again));
                }
            }
        } else { // 结果为空的情况：由于ticktimer或网络异常
            if (mResult == null) {
                setNetWorkErrorTip(true);
            }
        }
    }

    @Override
    public void onClickRankTop(int position, RankTop rankTop) {
        // The entry and this fragment's location go to the detail screen; the animated start is
        // used when the host is AnimationActivity.
        Intent intent = new Intent(mActivity,RankTopDetailActivity.class);
        intent.putExtra("ranktop", rankTop);
        intent.putExtra("tag_loc", mLoc);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    /** 取消刷新 */
    private void cancelRefresh() {
        if (mRequestQueue != null) {
            // Drops queued requests tagged 240 and ends the spinner.
            mRequestQueue.cancelAll(240);
        }
        mRanktopLV.onRefreshComplete();
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is cancelled, stopped and set to null before cancelRefresh, so that call only
        // ends the spinner; the adapter is released last.
        if (mRequestQueue != null) {
            RequestFilterHelper.cancelAllRequests(mRequestQueue);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        cancelRefresh();
        if (mAdapter != null) {
            mAdapter.release();
        }
    }
}
