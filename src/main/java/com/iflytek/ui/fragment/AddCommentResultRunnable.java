package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;

class AddCommentResultRunnable
  implements Runnable
{
  final BaseBLIVFragment.HttpReqListener listener;
  final BaseResult result;
  final int requestTypeId;

  AddCommentResultRunnable(BaseBLIVFragment.HttpReqListener listener, BaseResult result, int requestTypeId)
  {
    this.listener = listener;
    this.result = result;
    this.requestTypeId = requestTypeId;
  }

  @Override
  public void run()
  {
    // The caller must pass a non-null result.
    if (this.result.requestSuccess())
    {
      // Only type 134 closes the wait dialog. Failures toast the server description and leave the
      // dialog open.
      switch (this.requestTypeId)
      {
      case 134:
        this.listener.fragment.dismissWaitDialog();
        this.listener.fragment.onAddCommentOK();
        break;
      default:
        break;
      }
      return;
    }
    this.listener.fragment.toast(this.result.getReturnDesc());
  }
}
