package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

class ShowFreeActivityDialogRunnable
  implements Runnable
{
  final BaseBLIVFragment fragment;
  final int type;
  final FreeTips freeInfo;

  ShowFreeActivityDialogRunnable(BaseBLIVFragment fragment, int type, FreeTips freeInfo)
  {
    this.fragment = fragment;
    this.type = type;
    this.freeInfo = freeInfo;
  }

  @Override
  public void run()
  {
    // The listener keeps this runnable to reach type and the fragment when the dialog answers.
    FreeActivitySetColorRingListener listener = new FreeActivitySetColorRingListener(this);
    // Shows the free-activity dialog with the given tips.
    new FreeActivityDialog(this.fragment.mActivity, this.freeInfo, listener).showDialog();
  }
}
