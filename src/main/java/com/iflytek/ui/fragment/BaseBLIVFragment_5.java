package com.iflytek.ui.fragment;

class BaseBLIVFragment_5
  implements Runnable
{
  final BaseBLIVFragment fragment;

  BaseBLIVFragment_5(BaseBLIVFragment fragment)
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
