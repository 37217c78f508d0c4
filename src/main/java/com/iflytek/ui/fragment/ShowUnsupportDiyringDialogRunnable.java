package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.UnsupportDiyringDialog;

class ShowUnsupportDiyringDialogRunnable
  implements Runnable
{
  final BaseBLIVFragment fragment;

  ShowUnsupportDiyringDialogRunnable(BaseBLIVFragment fragment)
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
