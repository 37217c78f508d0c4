package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.FreeTipsDialog;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * Shows the free-tips dialog with an inert listener.
 */
class ShowFreeTipsDialogRunnable
  implements Runnable
{
  final BaseBLIVFragment fragment;
  final FreeTips freeInfo;
  final String taskType;

  ShowFreeTipsDialogRunnable(BaseBLIVFragment fragment, FreeTips freeInfo, String taskType)
  {
    this.fragment = fragment;
    this.freeInfo = freeInfo;
    this.taskType = taskType;
  }

  @Override
  public void run()
  {
    NoOpFreeTipsListener listener = new NoOpFreeTipsListener(this);
    FreeTipsDialog freeTipsDialog = new FreeTipsDialog(this.fragment.mActivity, this.freeInfo, listener);
    // Work fields are read at run time, so the dialog gets the fragment's current values.
    freeTipsDialog.setRingInfo(this.fragment.mWorkId, this.fragment.mWorkType, this.fragment.mName, this.taskType, this.fragment.mIsUnCheck);
    freeTipsDialog.showDialog();
  }
}
