package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestListener;

class SelectRingViewEntity$2 implements RequestListener
{
    SelectRingViewEntity$2(SelectRingViewEntity selectringviewentity)
    {
        entity = selectringviewentity;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult baseresult, int i)
    {
        if (baseresult == null)
            onHttpRequestError(-1, i, null);
        else
            entity.mUIHandler.postEvent(new SelectRingViewEntity$2$2(this, i, baseresult));
    }

    @Override
    public void onHttpRequestError(int j, int i, String s)
    {
        entity.mUIHandler.postEvent(new SelectRingViewEntity$2$1(this, i));
    }

    final SelectRingViewEntity entity;
}
