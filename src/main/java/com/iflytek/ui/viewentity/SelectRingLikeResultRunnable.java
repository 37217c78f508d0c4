package com.iflytek.ui.viewentity;


import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;

/**
 * Applies a like-list response. -300 replaces mLikeResult and 132 merges the next page into it.
 * Any other id leaves the view untouched.
 */
class SelectRingLikeResultRunnable implements Runnable
{
    final int requestTypeId;
    final BaseResult result;

    SelectRingLikeResultRunnable(SelectRingLikeRequestListener listener, int i, BaseResult baseresult)
    {
        outer = listener;
        requestTypeId = i;
        result = baseresult;
    }

    @Override
    public void run()
    {
        outer.entity.mLikeListView.onRefreshComplete();
        outer.entity.stopTimer(requestTypeId);
        outer.entity.cancelLike();
        outer.entity.dismissWaitDialog();
        if (!result.requestSuccess())
        {
            // Only -300 calls showLike on failure. Every failure toasts the server description.
            if (requestTypeId == -300)
                outer.entity.showLike();
            outer.entity.toast(result.getReturnDesc());
            return;
        }
        switch (requestTypeId)
        {
        case -300:
            outer.entity.stopPlayer();
            outer.entity.mLikeResult = (QueryUserActivityResult)result;
            break;
        case 132:
            if (outer.entity.mLikeResult == null)
                outer.entity.mLikeResult = (QueryUserActivityResult)result;
            else
                outer.entity.mLikeResult.mergeInfo((QueryUserActivityResult)result);
            break;
        default:
            return;
        }
        if (!outer.entity.mLikeResult.hasMore())
            outer.entity.mLikeListView.setMode(PullToRefreshBase.Mode.DISABLED);
        else
            outer.entity.mLikeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // filterColorring2 runs on every accepted response, after the pull mode is set and before
        // the adapter sees the list.
        outer.entity.filterColorring2(outer.entity.mLikeResult);
        // The adapter is created once with type 2; later pages reuse it through replaceInfo.
        if (outer.entity.mLikeAdapter != null)
            outer.entity.mLikeAdapter.replaceInfo(outer.entity.mLikeResult.getDymList());
        else
        {
            outer.entity.mLikeAdapter = new SelectMusicAdapter(outer.entity.mContext, outer.entity.mLikeResult.getDymList(), outer.entity, 2, outer.entity.mBliType, outer.entity.mLikeListView.getRefreshableView());
            outer.entity.mLikeListView.setAdapter(outer.entity.mLikeAdapter);
        }
        outer.entity.showLike();
    }

    final SelectRingLikeRequestListener outer;
}
