package com.iflytek.ui.fragment;

class ToastErrorRunnable
  implements Runnable
{
  final BaseBLIVFragment fragment;
  final String err;

  ToastErrorRunnable(BaseBLIVFragment fragment, String err)
  {
    this.fragment = fragment;
    this.err = err;
  }

  @Override
  public void run()
  {
    // Carries the message so it can be toasted from a posted runnable.
    this.fragment.toast(this.err);
  }
}
