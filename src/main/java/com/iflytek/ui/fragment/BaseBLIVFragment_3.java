package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.UnsupportDiyringDialog;

class BaseBLIVFragment_3
  implements Runnable
{
  final BaseBLIVFragment fragment;

  BaseBLIVFragment_3(BaseBLIVFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    // Each run creates and shows a new dialog on the fragment's activity.
    new UnsupportDiyringDialog(this.fragment.mActivity).show();
  }
}
