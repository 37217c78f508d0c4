package com.iflytek.ui.fragment;

class BaseBLIVFragment$5
  implements Runnable
{
  final BaseBLIVFragment fragment;

  BaseBLIVFragment$5(BaseBLIVFragment fragment)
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
