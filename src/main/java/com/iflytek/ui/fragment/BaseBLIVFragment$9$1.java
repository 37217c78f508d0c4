package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.BaseFreeDialog;

/**
 * Every callback is empty, so the tips dialog's answers never reach the fragment through here.
 */
class BaseBLIVFragment$9$1
  implements BaseFreeDialog.FreeActivityListener
{
  final BaseBLIVFragment$9 task;

  BaseBLIVFragment$9$1(BaseBLIVFragment$9 task)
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
