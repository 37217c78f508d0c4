package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.PhoneLoginDialog;

/**
 * Caller-binding listener. Only success calls bindCallerSuccess; cancel, failure and caller change
 * are ignored.
 */
class CallerBindListener
  implements PhoneLoginDialog.LoginStateListener
{
  final BaseBLIVFragment fragment;

  CallerBindListener(BaseBLIVFragment fragment)
  {
    this.fragment = fragment;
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
    this.fragment.bindCallerSuccess();
  }
}
