package com.iflytek.ui.viewentity;


import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;

/**
 * Applies a make-list response posted to mUIHandler. -200 replaces mMakeResult and 131 merges a
 * further page into it. Any other id returns before the list is touched.
 */
class SelectRingMakeResultRunnable implements Runnable
{
    final int requestTypeId;
    final BaseResult result;

    SelectRingMakeResultRunnable(SelectRingMakeRequestListener listener, int i, BaseResult baseresult)
    {
        outer = listener;
        requestTypeId = i;
        result = baseresult;
    }

    @Override
    public void run()
    {
        outer.entity.mMakeListView.onRefreshComplete();
        outer.entity.stopTimer(requestTypeId);
        outer.entity.cancelMake();
        outer.entity.dismissWaitDialog();
        if (!result.requestSuccess())
        {
            // A failed -200 request still calls showMake before the server's description is
            // toasted.
            if (requestTypeId == -200)
                outer.entity.showMake();
            outer.entity.toast(result.getReturnDesc());
            return;
        }
        switch (requestTypeId)
        {
        case -200:
            outer.entity.stopPlayer();
            outer.entity.mMakeResult = (QueryUserActivityResult)result;
            break;
        case 131:
            if (outer.entity.mMakeResult == null)
                outer.entity.mMakeResult = (QueryUserActivityResult)result;
            else
                outer.entity.mMakeResult.mergeInfo((QueryUserActivityResult)result);
            break;
        default:
            return;
        }
        // hasMore decides whether pull-from-end stays enabled for fetching the next page.
        if (!outer.entity.mMakeResult.hasMore())
            outer.entity.mMakeListView.setMode(PullToRefreshBase.Mode.DISABLED);
        else
            outer.entity.mMakeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The adapter is built once with type 1; later responses only replace its list.
        if (outer.entity.mMakeAdapter != null)
            outer.entity.mMakeAdapter.replaceInfo(outer.entity.mMakeResult.getDymList());
        else
        {
            outer.entity.mMakeAdapter = new SelectMusicAdapter(outer.entity.mContext, outer.entity.mMakeResult.getDymList(), outer.entity, 1, outer.entity.mBliType, outer.entity.mMakeListView.getRefreshableView());
            outer.entity.mMakeListView.setAdapter(outer.entity.mMakeAdapter);
        }
        outer.entity.showMake();
    }

    final SelectRingMakeRequestListener outer;
}
