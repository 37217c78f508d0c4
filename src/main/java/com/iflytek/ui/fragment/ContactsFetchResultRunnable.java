package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.data.ContactManager;
import com.iflytek.voiceshow22.R;

class ContactsFetchResultRunnable
  implements Runnable
{
  final PhoneContactsFetchCallback callback;
  final WeiboFriends friends;

  ContactsFetchResultRunnable(PhoneContactsFetchCallback callback, WeiboFriends friends)
  {
    this.callback = callback;
    this.friends = friends;
  }

  @Override
  public void run()
  {
    // The wait dialog is closed first in every case.
    this.callback.fragment.dismissWaitDialog();
    // A null or empty list toasts "no contacts". The success toast appears only while contacts are
    // not yet marked requested.
    if ((this.friends == null) || (!this.friends.hasFdsList()))
    {
      this.callback.fragment.toast(R.string.no_contacts, "BaseBLIFragment::12");
    }
    else if (!ContactManager.getInstance().isContactsRequested(this.callback.fragment.mActivity))
    {
      this.callback.fragment.toast(R.string.start_getcontacts_success, "BaseBLIFragment::11");
    }
    // This is called even with null or empty friends.
    this.callback.fragment.onGetContactsSuccess(this.friends);
    this.callback.fragment.mContactsFetcherHelper = null;
  }
}
