/*
 * Applies a load-more result to the current tab. On success for request types 120 or 160, it
 * updates that category's cached ring result in place with the new page, refreshes the tab's
 * adapter and sets the pull mode from whether more pages exist. Success for any other type does
 * nothing. On failure it shows the server's description and cancels the load-more.
 */
package com.iflytek.ui.fragment;

import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;

class QueryMoreResultRunnable implements Runnable {
    final TaoRingTabFragment.OnQueryMoreResultListener listener;
    final BaseResult result;
    final int requestTypeId;

    QueryMoreResultRunnable(TaoRingTabFragment.OnQueryMoreResultListener listener, BaseResult result, int requestTypeId) {
        this.listener = listener;
        this.result = result;
        this.requestTypeId = requestTypeId;
    }

    @Override
    public void run() {
        if (result.requestSuccess()) {
            // hasmore starts true, so if the category item or its cached result is missing, the
            // tab still allows pulling from both ends.
            boolean hasmore = true;
            switch (requestTypeId) {
                case 120:
                case 160: {
                    int index = listener.fragment.getTabIndex();
                    QueryCategoryResult.CategoryItem ci = listener.fragment.mCategoryResult.getItem(index);
                    if (ci != null) {
                        String categoryId = ci.mId;
                        QueryRingResListResult qrr = listener.fragment.getCategoryRingResult(categoryId);
                        if (qrr != null) {
                            // This cast assumes results for these request types are
                            // QueryRingResListResult. Any other subclass throws
                            // ClassCastException.
                            QueryRingResListResult resList = (QueryRingResListResult) result;
                            // merge runs before the new rings are appended to the cached result.
                            qrr.merge(resList);
                            qrr.addList(resList.getRingResList());
                            // The list view's adapter is a HeaderViewListAdapter that wraps the
                            // RingItemAdapter, so it is unwrapped before notifying.
                            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listener.fragment.mRefreshViewPagers[index]
                                    .getRefreshableView().getAdapter();
                            RingItemAdapter adapter = (RingItemAdapter) headerViewListAdapter
                                    .getWrappedAdapter();
                            adapter.notifyDataSetChanged();
                            hasmore = resList.hasMore();
                        }
                    }
                    listener.fragment.cancelMoreRequest();
                    // BOTH lets the user pull from either end. PULL_FROM_START allows only
                    // refreshing, so once the last page arrives no further load-more can start.
                    if (hasmore) {
                        listener.fragment.mRefreshViewPagers[index].setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listener.fragment.mRefreshViewPagers[index].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                    break;
            }
        } else {
            // On failure the server's return description is shown as it is, and the load-more is
            // cancelled whatever the request type.
            listener.fragment.toast(result.getReturnDesc());
            listener.fragment.cancelMoreRequest();
        }
    }
}
