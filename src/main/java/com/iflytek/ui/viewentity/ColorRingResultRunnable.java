package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.SettingSuccessDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.ColorringOpener;

/**
 * Reports a color-ring result by operation type; unknown types do nothing.
 */
class ColorRingResultRunnable
  implements Runnable
{
  final BaseBLIViewEntity entity;
  final int type;
  final BaseResult result;

  ColorRingResultRunnable(BaseBLIViewEntity paramBaseBLIViewEntity, int paramInt, BaseResult paramBaseResult)
  {
    this.entity = paramBaseBLIViewEntity;
    this.type = paramInt;
    this.result = paramBaseResult;
  }

  @Override
  public void run()
  {
    // TYPE_OPEN requires the result to be a ShareResult, because of the cast below.
    if (this.type == ColorringOpener.TYPE_OPEN)
    {
      // The waiting flag is set for open and submit, but not for order.
      MyApplication.getInstance().setWaitingFlag(true);
      SettingSuccessDialog localSettingSuccessDialog = new SettingSuccessDialog(this.entity.mContext, this.result.getReturnDesc(), ((ShareResult)this.result).mEffecttimetips, ((ShareResult)this.result).mEffecttime);
      localSettingSuccessDialog.setListener(new SettingSuccessOkListener(this));
      localSettingSuccessDialog.show();
    }
    else if (this.type == ColorringOpener.TYPE_SUBMIT)
    {
      MyApplication.getInstance().setWaitingFlag(true);
      this.entity.toast(this.result.getReturnDesc());
    }
    else if (this.type == ColorringOpener.TYPE_ORDER)
    {
      this.entity.toast(this.result.getReturnDesc());
    }
  }
}
