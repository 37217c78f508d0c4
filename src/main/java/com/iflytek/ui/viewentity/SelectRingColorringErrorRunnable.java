package com.iflytek.ui.viewentity;

import com.iflytek.voiceshow22.R;

/**
 * Colorring failure path. It always toasts a network timeout and never shows the empty view,
 * whatever the list already holds.
 */
class SelectRingColorringErrorRunnable implements Runnable
{
    final int requestTypeId;

    SelectRingColorringErrorRunnable(SelectRingColorringRequestListener listener, int i)
    {
        outer = listener;
        requestTypeId = i;
    }

    @Override
    public void run()
    {
        outer.entity.mColorringListView.onRefreshComplete();
        outer.entity.stopTimer(requestTypeId);
        outer.entity.cancelColorring();
        outer.entity.dismissWaitDialog();
        outer.entity.toast(R.string.network_timeout, "SelectRingViewEntity::4");
    }

    final SelectRingColorringRequestListener outer;
}
