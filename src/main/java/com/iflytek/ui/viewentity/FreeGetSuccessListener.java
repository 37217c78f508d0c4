package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.BaseFreeDialog;
import com.iflytek.control.dialog.FreeGetSuccessDialog;

/**
 * Only a successful free claim acts; it shows a success dialog built from the first string.
 */
class FreeGetSuccessListener
  implements BaseFreeDialog.FreeActivityListener
{
  final BaseBLIViewEntity entity;

  FreeGetSuccessListener(BaseBLIViewEntity paramBaseBLIViewEntity)
  {
    this.entity = paramBaseBLIViewEntity;
  }

  @Override
  public void onGetFreeActivityLater(String paramString)
  {
  }

  @Override
  public void onGetFreeActivitySuccess(String paramString1, String paramString2)
  {
    new FreeGetSuccessDialog(this.entity.mContext, paramString1).show();
  }

  @Override
  public void onGetFreeFailed(String paramString)
  {
  }

  @Override
  public void onOpenDiyringSuccess(String paramString)
  {
  }
}
