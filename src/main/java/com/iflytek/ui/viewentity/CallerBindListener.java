package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.PhoneLoginDialog;

class CallerBindListener
  implements PhoneLoginDialog.LoginStateListener
{
  final BaseBLIViewEntity entity;

  CallerBindListener(BaseBLIViewEntity paramBaseBLIViewEntity)
  {
    this.entity = paramBaseBLIViewEntity;
  }

  public void onCallerChanged()
  {
  }

  @Override
  public void onCancel()
  {
  }

  @Override
  public void onFailed()
  {
  }

  @Override
  public void onSuccess()
  {
    // Continues the caller binding that was waiting on this login.
    this.entity.bindCallerSuccess();
  }
}
