package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;

/**
 * Recommend response handler. Any failure shows the download view and toasts the description.
 */
class SelectRingRecommendResultRunnable implements Runnable
{
    final int requestTypeId;
    final BaseResult result;

    SelectRingRecommendResultRunnable(SelectRingRecommendRequestListener listener, int i, BaseResult baseresult)
    {
        outer = listener;
        requestTypeId = i;
        result = baseresult;
    }

    @Override
    public void run()
    {
        outer.entity.mDownloadListView.onRefreshComplete();
        outer.entity.stopTimer(requestTypeId);
        outer.entity.cancelDownload();
        outer.entity.dismissWaitDialog();
        if (!result.requestSuccess())
        {
            outer.entity.showDownload();
            outer.entity.toast(result.getReturnDesc());
            return;
        }
        // On success, -400 only stops the player, and 120 hands the result to
        // onReqRecommendSucess. Other ids do nothing.
        switch (requestTypeId)
        {
        case -400:
            outer.entity.stopPlayer();
            break;
        case 120:
            outer.entity.onReqRecommendSucess(result);
            break;
        default:
            break;
        }
    }

    final SelectRingRecommendRequestListener outer;
}
