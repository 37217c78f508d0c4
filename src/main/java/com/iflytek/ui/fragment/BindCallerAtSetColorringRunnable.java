package com.iflytek.ui.fragment;

class BindCallerAtSetColorringRunnable
  implements Runnable
{
  final BaseBLIVFragment fragment;

  BindCallerAtSetColorringRunnable(BaseBLIVFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    // Defers bindCallerAtSetColorring(1) so it can be posted and run later.
    this.fragment.bindCallerAtSetColorring(1);
  }
}
