package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestListener;

/**
 * Listener for recommend requests. Both outcomes are posted to mUIHandler, and a null result
 * becomes an error with code -1.
 */
class SelectRingRecommendRequestListener implements RequestListener
{
    SelectRingRecommendRequestListener(SelectRingViewEntity selectringviewentity)
    {
        entity = selectringviewentity;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult baseresult, int i)
    {
        if (baseresult == null)
            onHttpRequestError(-1, i, null);
        else
            entity.mUIHandler.postEvent(new SelectRingRecommendResultRunnable(this, i, baseresult));
    }

    @Override
    public void onHttpRequestError(int j, int i, String s)
    {
        entity.mUIHandler.postEvent(new SelectRingRecommendErrorRunnable(this, i));
    }

    final SelectRingViewEntity entity;
}
