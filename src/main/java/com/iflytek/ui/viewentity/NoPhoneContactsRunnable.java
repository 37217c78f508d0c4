package com.iflytek.ui.viewentity;

import com.iflytek.voiceshow22.R;

/**
 * Null or empty fetch result: clears the wait dialog and reports that no contacts were found.
 */
class NoPhoneContactsRunnable
  implements Runnable
{
  final PhoneFriendsFetchCallback outer;

  NoPhoneContactsRunnable(PhoneFriendsFetchCallback paramPhoneFriendsFetchCallback)
  {
    this.outer = paramPhoneFriendsFetchCallback;
  }

  @Override
  public void run()
  {
    this.outer.entity.dismissWaitDialog();
    this.outer.entity.toast(R.string.no_contacts, "BaseBLIViewEntity::18");
  }
}
