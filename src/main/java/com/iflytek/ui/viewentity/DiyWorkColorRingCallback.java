package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.voiceshow22.R;

class DiyWorkColorRingCallback
  implements ProtocolResponseAdapter.ResponseCallback
{
  final BaseBLIViewEntity entity;

  DiyWorkColorRingCallback(BaseBLIViewEntity paramBaseBLIViewEntity)
  {
    this.entity = paramBaseBLIViewEntity;
  }

  /**
   * A true flag or a null result counts as a network failure and returns before the request code
   * is checked.
   */
  @Override
  public void onVolleyResponse(BaseResult paramBaseResult, int paramInt, boolean paramBoolean)
  {
    this.entity.dismissWaitDialog();
    if ((paramBoolean) || (paramBaseResult == null))
    {
      this.entity.toast(R.string.network_exception_retry_later);
      return;
    }
    if (paramBaseResult != null)
    {
      if (paramBaseResult.requestSuccess())
      {
        // Dispatches on the request code: 229 carries a SaveWorkResult and 234 a
        // QueryUserRingStatusResultV5; other codes are ignored.
        switch (paramInt)
        {
        case 229:
          this.entity.dismissWaitDialog();
          this.entity.onSetColorRingComplte((SaveWorkResult)paramBaseResult);
          break;
        case 234:
          this.entity.onQueryRingstatusComplte((QueryUserRingStatusResultV5)paramBaseResult);
          break;
        default:
          break;
        }
      }
      else
        this.entity.toast(paramBaseResult.getReturnDesc());
    }
  }
}
