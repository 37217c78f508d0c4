package com.iflytek.ui.viewentity;

import com.iflytek.voiceshow22.R;

/**
 * Posted to mUIHandler when a make-list request fails. Cleans up the request, then picks between a
 * retry toast and the empty view.
 */
class SelectRingMakeErrorRunnable implements Runnable
{
    final int requestTypeId;

    SelectRingMakeErrorRunnable(SelectRingMakeRequestListener listener, int i)
    {
        outer = listener;
        requestTypeId = i;
    }

    @Override
    public void run()
    {
        outer.entity.stopTimer(requestTypeId);
        outer.entity.cancelMake();
        outer.entity.dismissWaitDialog();
        // If rows are already listed, only a retry toast appears and the list stays. If there are
        // none, the empty view for index 1 is shown.
        if (outer.entity.mMakeResult != null && outer.entity.mMakeResult.getDymList().size() > 0)
            outer.entity.toast(R.string.network_exception_retry_later, "SelectRingViewEntity::1");
        else
            outer.entity.setEmptyViewVisilivbity(true, 1);
        outer.entity.mMakeListView.onRefreshComplete();
    }

    final SelectRingMakeRequestListener outer;
}
