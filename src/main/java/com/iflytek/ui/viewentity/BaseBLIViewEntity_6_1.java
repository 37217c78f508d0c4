package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.BaseFreeDialog;

/**
 * Only a successful diyring open acts; it clears the pending business type and condition.
 */
class BaseBLIViewEntity_6_1
  implements BaseFreeDialog.FreeActivityListener
{
  final BaseBLIViewEntity_6 outer;

  BaseBLIViewEntity_6_1(BaseBLIViewEntity_6 param6)
  {
    this.outer = param6;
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
