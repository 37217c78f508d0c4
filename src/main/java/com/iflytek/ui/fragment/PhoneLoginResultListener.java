package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.voiceshow22.R;

/**
 * Only failure and success react.
 */
class PhoneLoginResultListener
  implements PhoneLoginDialog.LoginResultListener
{
  final BaseBLIVFragment fragment;

  PhoneLoginResultListener(BaseBLIVFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onCancel()
  {
  }

  @Override
  public void onFailed(LoginResult result)
  {
    // Shows the server's description when there is one, otherwise the generic login-failed string;
    // a null result also gets the fallback.
    String str = null;
    if (result != null)
      str = result.getReturnDesc();
    if (str != null)
    {
      this.fragment.toast(str);
      return;
    }
    this.fragment.toast(R.string.login_failed);
  }

  public void onSkip()
  {
  }

  @Override
  public void onSuccess()
  {
    this.fragment.onPhoneLoginSuccess();
  }
}
