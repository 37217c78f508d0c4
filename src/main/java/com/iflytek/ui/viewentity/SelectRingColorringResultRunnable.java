package com.iflytek.ui.viewentity;


import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;

/**
 * Colorring response handler. -500 replaces mColorringResult and 137 merges a further page into
 * it. Other ids return before the list is touched.
 */
class SelectRingColorringResultRunnable implements Runnable
{
    final int requestTypeId;
    final BaseResult result;

    SelectRingColorringResultRunnable(SelectRingColorringRequestListener listener, int i, BaseResult baseresult)
    {
        outer = listener;
        requestTypeId = i;
        result = baseresult;
    }

    @Override
    public void run()
    {
        outer.entity.mColorringListView.onRefreshComplete();
        outer.entity.stopTimer(requestTypeId);
        outer.entity.cancelColorring();
        outer.entity.dismissWaitDialog();
        if (!result.requestSuccess())
        {
            // On failure, -500 shows the colorring view with no toast. Every other id only toasts
            // the server description.
            if (requestTypeId == -500)
                outer.entity.showColorring();
            else
                outer.entity.toast(result.getReturnDesc());
            return;
        }
        switch (requestTypeId)
        {
        case -500:
            outer.entity.stopPlayer();
            outer.entity.mColorringResult = (QueryUserActivityResult)result;
            break;
        case 137:
            if (outer.entity.mColorringResult == null)
                outer.entity.mColorringResult = (QueryUserActivityResult)result;
            else
                outer.entity.mColorringResult.mergeInfo((QueryUserActivityResult)result);
            break;
        default:
            return;
        }
        if (!outer.entity.mColorringResult.hasMore())
            outer.entity.mColorringListView.setMode(PullToRefreshBase.Mode.DISABLED);
        else
            outer.entity.mColorringListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // filterColorring runs on each accepted result before it reaches the adapter. The adapter
        // therefore sees the list as filterColorring left it.
        outer.entity.filterColorring(outer.entity.mColorringResult);
        if (outer.entity.mColorringAdapter != null)
            outer.entity.mColorringAdapter.replaceInfo(outer.entity.mColorringResult.getDymList());
        else
        {
            // The adapter is created once with type 4; later responses go through replaceInfo.
            outer.entity.mColorringAdapter = new SelectMusicAdapter(outer.entity.mContext, outer.entity.mColorringResult.getDymList(), outer.entity, 4, outer.entity.mBliType, outer.entity.mColorringListView.getRefreshableView());
            outer.entity.mColorringListView.setAdapter(outer.entity.mColorringAdapter);
        }
        outer.entity.showColorring();
    }

    final SelectRingColorringRequestListener outer;
}
