package com.iflytek.ui.fragment;

import com.iflytek.voiceshow22.R;

class AddCommentErrorRunnable
  implements Runnable
{
  final BaseBLIVFragment.HttpReqListener listener;

  AddCommentErrorRunnable(BaseBLIVFragment.HttpReqListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    // Network failure closes the wait dialog, then shows the tagged retry-later toast.
    this.listener.fragment.dismissWaitDialog();
    this.listener.fragment.toast(R.string.network_exception_retry_later, "BaseBLIFragment::1");
  }
}
