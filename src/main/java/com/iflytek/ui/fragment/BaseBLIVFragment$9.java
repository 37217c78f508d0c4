package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.FreeTipsDialog;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * Shows the free-tips dialog with an inert listener.
 */
class BaseBLIVFragment$9
  implements Runnable
{
  final BaseBLIVFragment fragment;
  final FreeTips freeInfo;
  final String taskType;

  BaseBLIVFragment$9(BaseBLIVFragment fragment, FreeTips freeInfo, String taskType)
  {
    this.fragment = fragment;
    this.freeInfo = freeInfo;
    this.taskType = taskType;
  }

  @Override
  public void run()
  {
    BaseBLIVFragment$9$1 listener = new BaseBLIVFragment$9$1(this);
    FreeTipsDialog freeTipsDialog = new FreeTipsDialog(this.fragment.mActivity, this.freeInfo, listener);
    // Work fields are read at run time, so the dialog gets the fragment's current values.
    freeTipsDialog.setWorkInfo(this.fragment.mWorkId, this.fragment.mWorkType, this.fragment.mName, this.taskType, this.fragment.mIsUnCheck);
    freeTipsDialog.showDialog();
  }
}
