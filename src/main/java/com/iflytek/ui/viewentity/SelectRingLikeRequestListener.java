package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestListener;

class SelectRingLikeRequestListener implements RequestListener
{
    SelectRingLikeRequestListener(SelectRingViewEntity selectringviewentity)
    {
        entity = selectringviewentity;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult baseresult, int i)
    {
        if (baseresult == null)
            onHttpRequestError(-1, i, null);
        else
            entity.mUIHandler.postEvent(new SelectRingLikeResultRunnable(this, i, baseresult));
    }

    @Override
    public void onHttpRequestError(int j, int i, String s)
    {
        entity.mUIHandler.postEvent(new SelectRingLikeErrorRunnable(this, i));
    }

    final SelectRingViewEntity entity;
}
