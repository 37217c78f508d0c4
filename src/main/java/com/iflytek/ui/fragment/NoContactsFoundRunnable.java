package com.iflytek.ui.fragment;

import com.iflytek.voiceshow22.R;

class NoContactsFoundRunnable
  implements Runnable
{
  final PhoneContactsFetchCallback callback;

  NoContactsFoundRunnable(PhoneContactsFetchCallback callback)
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
