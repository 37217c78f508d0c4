package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.SettingSuccessDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.ColorringOpener;

/**
 * Reports a ring request's outcome by ColorringOpener type; any other type does nothing.
 */
class ColorringOpenResultRunnable
  implements Runnable
{
  final BaseBLIVFragment fragment;
  final int type;
  final BaseResult result;

  ColorringOpenResultRunnable(BaseBLIVFragment fragment, int type, BaseResult result)
  {
    this.fragment = fragment;
    this.type = type;
    this.result = result;
  }

  @Override
  public void run()
  {
    // The open path casts the result to ShareResult, so it must be one.
    if (this.type == ColorringOpener.TYPE_OPEN)
    {
      MyApplication.getInstance().setWaitingFlag(true);
      new SettingSuccessDialog(this.fragment.mActivity, this.result.getReturnDesc(), ((ShareResult)this.result).mEffecttimetips, ((ShareResult)this.result).mEffecttime).show();
    }
    else if (this.type == ColorringOpener.TYPE_SUBMIT)
    {
      MyApplication.getInstance().setWaitingFlag(true);
      this.fragment.toast(this.result.getReturnDesc());
    }
    else if (this.type == ColorringOpener.TYPE_ORDER)
    {
      this.fragment.toast(this.result.getReturnDesc());
    }
  }
}
