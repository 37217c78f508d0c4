package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.BaseFreeDialog;

/**
 * Every callback is empty, so the tips dialog's answers never reach the fragment through here.
 */
class NoOpFreeTipsListener
  implements BaseFreeDialog.FreeActivityListener
{
  final ShowFreeTipsDialogRunnable task;

  NoOpFreeTipsListener(ShowFreeTipsDialogRunnable task)
  {
    this.task = task;
  }

  @Override
  public void onGetFreeActivityLater(String taskType)
  {
  }

  @Override
  public void onGetFreeActivitySuccess(String first, String second)
  {
  }

  @Override
  public void onGetFreeFailed(String message)
  {
  }

  @Override
  public void onOpenDiyringSuccess(String message)
  {
  }
}
