/*
 * Applies a pull-to-refresh result to the page the pager is showing. For request types 120 or 160,
 * it replaces the category's in-memory and persisted ring result, installs a new adapter, stops
 * any ring playing on that page and sets the pull mode from whether more pages exist. On failure
 * it shows the server's description and cancels the refresh. Success for any other type does
 * nothing.
 */
package com.iflytek.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;

class RefreshResultRunnable implements Runnable {
    final TaoRingTabFragment.OnRefreshResultListener listener;
    final BaseResult result;
    final int requestTypeId;

    RefreshResultRunnable(TaoRingTabFragment.OnRefreshResultListener listener, BaseResult result, int requestTypeId) {
        this.listener = listener;
        this.result = result;
        this.requestTypeId = requestTypeId;
    }

    @Override
    public void run() {
        if (result.requestSuccess()) {
            boolean hasmore = true;
            // The target page is the one shown when this runs, not when the request was sent. The
            // tag check below keeps a result from landing on the wrong category.
            int index = listener.fragment.mViewPager.getCurrentItem();
            switch (requestTypeId) {
                case 120:
                case 160: {
                    QueryCategoryResult.CategoryItem ci = listener.fragment.mCategoryResult.getItem(index);
                    Object tag = result.getTag();
                    // 结果不属于当前分类时不处理
                    if (ci != null && tag != null && !tag.toString().equalsIgnoreCase(ci.mId)) {
                        break;
                    }
                    if (ci != null) {
                        String key = listener.fragment.getCategoryRingKey(ci.mId,
                                listener.fragment.mRingType);
                        // The old in-memory entry for this key is removed. The new result is then
                        // saved to the persistent cache and registered with the fragment under the
                        // category id.
                        listener.fragment.mResourceMap.remove(key);
                        QueryRingResListResult qrr = (QueryRingResListResult) result;
                        CacheForEverHelper.saveCategoryResources(key, qrr);
                        listener.fragment.addCategoryRingResult(ci.mId, qrr);

                        PullToRefreshListView refreshView = listener.fragment.mRefreshViewPagers[index];
                        ListView listView = refreshView.getRefreshableView();
                        // A new adapter replaces the old one rather than being updated, so the
                        // list shows only the rings of this result and loses any pages added by
                        // load-more.
                        RingItemAdapter adapter = new RingItemAdapter(qrr
                                .getRingResList(), listener.fragment.mActivity, listView,
                                listener.fragment, listener.fragment, ci,
                                listener.fragment.mRingType);
                        refreshView.setAdapter(adapter);
                        adapter.setPlayPosition(-1);
                        listener.fragment.setListViewRefreshTime(index,
                                null);

                        // When the refreshed page is the category that is playing, the player is
                        // stopped first and the exit flag is set afterwards.
                        if (index == listener.fragment.mCurPlayCategory) {
                            // 如果当前分类页面正在播放铃声，则停止播放
                            listener.fragment.stopPlayer();
                        }
                        if (listener.fragment.mCurPlayCategory == index) {
                            // 当前退出二级页面后需要处理
                            listener.fragment.setPlayNotifiExitSecPgFlag();
                        }
                        hasmore = qrr.hasMore();
                    }

                    // The refresh is cancelled only after the new adapter is in place, and then
                    // the mode is set from hasmore.
                    listener.fragment.cancelRefresh();
                    if (hasmore) {
                        listener.fragment.mRefreshViewPagers[index].setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listener.fragment.mRefreshViewPagers[index].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                    break;
            }
        } else {
            listener.fragment.toast(result.getReturnDesc());
            listener.fragment.cancelRefresh();
        }
    }
}
