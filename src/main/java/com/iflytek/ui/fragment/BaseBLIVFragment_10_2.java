package com.iflytek.ui.fragment;

import com.iflytek.voiceshow22.R;

class BaseBLIVFragment_10_2
  implements Runnable
{
  final BaseBLIVFragment_10 callback;

  BaseBLIVFragment_10_2(BaseBLIVFragment_10 callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    // This path runs when the fetch found nothing, and onGetContactsSuccess is not called.
    this.callback.fragment.dismissWaitDialog();
    this.callback.fragment.toast(R.string.no_contacts, "BaseBLIFragment::10");
  }
}
