package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.http.protocol.login.LoginResult;

/**
 * Handles phone login outcomes; only failure and success act.
 */
class PhoneLoginResultListener
  implements PhoneLoginDialog.LoginResultListener
{
  final BaseBLIViewEntity entity;

  PhoneLoginResultListener(BaseBLIViewEntity paramBaseBLIViewEntity)
  {
    this.entity = paramBaseBLIViewEntity;
  }

  @Override
  public void onCancel()
  {
  }

  @Override
  public void onFailed(LoginResult paramLoginResult)
  {
    String str = null;
    if (paramLoginResult != null)
      str = paramLoginResult.getReturnDesc();
    // Falls back to a fixed message when the result or its description is null.
    if (str != null)
    {
      this.entity.toast(str);
      return;
    }
    this.entity.toast("登录失败");
  }

  public void onSkip()
  {
  }

  @Override
  public void onSuccess()
  {
    this.entity.onPhoneLoginSuccess();
  }
}
