package com.iflytek.ui.viewentity;

import com.iflytek.voiceshow22.R;

/**
 * Failure path for like-list requests. It cleans up, then toasts if rows are already listed,
 * otherwise shows the empty view for index 2.
 */
class SelectRingLikeErrorRunnable implements Runnable
{
    final int requestTypeId;

    SelectRingLikeErrorRunnable(SelectRingLikeRequestListener listener, int i)
    {
        outer = listener;
        requestTypeId = i;
    }

    @Override
    public void run()
    {
        outer.entity.mLikeListView.onRefreshComplete();
        outer.entity.stopTimer(requestTypeId);
        outer.entity.cancelLike();
        outer.entity.dismissWaitDialog();
        if (outer.entity.mLikeResult != null && outer.entity.mLikeResult.getDymList().size() > 0)
            outer.entity.toast(R.string.network_exception_retry_later, "SelectRingViewEntity::2");
        else
            outer.entity.setEmptyViewVisilivbity(true, 2);
    }

    final SelectRingLikeRequestListener outer;
}
