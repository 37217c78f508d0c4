package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestListener;

class SelectRingViewEntity_2 implements RequestListener
{
    SelectRingViewEntity_2(SelectRingViewEntity selectringviewentity)
    {
        entity = selectringviewentity;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult baseresult, int i)
    {
        if (baseresult == null)
            onHttpRequestError(-1, i, null);
        else
            entity.mUIHandler.postEvent(new SelectRingViewEntity_2_2(this, i, baseresult));
    }

    @Override
    public void onHttpRequestError(int j, int i, String s)
    {
        entity.mUIHandler.postEvent(new SelectRingViewEntity_2_1(this, i));
    }

    final SelectRingViewEntity entity;
}
