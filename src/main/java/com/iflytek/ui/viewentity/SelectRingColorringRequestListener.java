package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestListener;

/**
 * Listener for colorring requests. Both outcomes are posted to mUIHandler, and a null result is
 * treated as an error with code -1.
 */
class SelectRingColorringRequestListener implements RequestListener
{
    SelectRingColorringRequestListener(SelectRingViewEntity selectringviewentity)
    {
        entity = selectringviewentity;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult baseresult, int i)
    {
        if (baseresult == null)
            onHttpRequestError(-1, i, null);
        else
            entity.mUIHandler.postEvent(new SelectRingColorringResultRunnable(this, i, baseresult));
    }

    @Override
    public void onHttpRequestError(int j, int i, String s)
    {
        entity.mUIHandler.postEvent(new SelectRingColorringErrorRunnable(this, i));
    }

    final SelectRingViewEntity entity;
}
