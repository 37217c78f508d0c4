package com.iflytek.ui.viewentity;

import com.iflytek.voiceshow22.R;

/**
 * Failure path for recommend requests. Unlike the other lists, it checks getRingResList of
 * mRecommendResult, then toasts or shows the empty view for index 0.
 */
class SelectRingRecommendErrorRunnable implements Runnable
{
    final int requestTypeId;

    SelectRingRecommendErrorRunnable(SelectRingRecommendRequestListener listener, int i)
    {
        outer = listener;
        requestTypeId = i;
    }

    @Override
    public void run()
    {
        outer.entity.mDownloadListView.onRefreshComplete();
        outer.entity.stopTimer(requestTypeId);
        outer.entity.cancelDownload();
        outer.entity.dismissWaitDialog();
        if (outer.entity.mRecommendResult != null && outer.entity.mRecommendResult.getRingResList().size() > 0)
            outer.entity.toast(R.string.network_exception_retry_later, "SelectRingViewEntity::0");
        else
            outer.entity.setEmptyViewVisilivbity(true, 0);
    }

    final SelectRingRecommendRequestListener outer;
}
