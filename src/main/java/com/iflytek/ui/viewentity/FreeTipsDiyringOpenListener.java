package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.BaseFreeDialog;

/**
 * Only a successful diyring open acts; it clears the pending business type and condition.
 */
class FreeTipsDiyringOpenListener
  implements BaseFreeDialog.FreeActivityListener
{
  final ShowFreeTipsDialogRunnable outer;

  FreeTipsDiyringOpenListener(ShowFreeTipsDialogRunnable paramShowFreeTipsDialogRunnable)
  {
    this.outer = paramShowFreeTipsDialogRunnable;
  }

  @Override
  public void onGetFreeActivityLater(String paramString)
  {
  }

  @Override
  public void onGetFreeActivitySuccess(String paramString1, String paramString2)
  {
  }

  @Override
  public void onGetFreeFailed(String paramString)
  {
  }

  @Override
  public void onOpenDiyringSuccess(String paramString)
  {
    this.outer.entity.mBLIType = -1;
    this.outer.entity.mCondition = -1;
  }
}
