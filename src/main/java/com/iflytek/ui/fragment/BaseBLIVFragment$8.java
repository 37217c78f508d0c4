package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

class BaseBLIVFragment$8
  implements Runnable
{
  final BaseBLIVFragment fragment;
  final int type;
  final FreeTips freeInfo;

  BaseBLIVFragment$8(BaseBLIVFragment fragment, int type, FreeTips freeInfo)
  {
    this.fragment = fragment;
    this.type = type;
    this.freeInfo = freeInfo;
  }

  @Override
  public void run()
  {
    // The listener keeps this runnable to reach type and the fragment when the dialog answers.
    BaseBLIVFragment$8$1 listener = new BaseBLIVFragment$8$1(this);
    // Shows the free-activity dialog with the given tips.
    new FreeActivityDialog(this.fragment.mActivity, this.freeInfo, listener).showDialog();
  }
}
