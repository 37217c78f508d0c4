package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.data.ContactManager;
import com.iflytek.voiceshow22.R;

/**
 * Runs on the UI thread after phone contacts were filtered into a friends list.
 */
class PhoneFriendsResultRunnable
  implements Runnable
{
  final PhoneFriendsFetchCallback outer;
  final WeiboFriends friends;

  PhoneFriendsResultRunnable(PhoneFriendsFetchCallback paramPhoneFriendsFetchCallback, WeiboFriends paramWeiboFriends)
  {
    this.outer = paramPhoneFriendsFetchCallback;
    this.friends = paramWeiboFriends;
  }

  @Override
  public void run()
  {
    this.outer.entity.dismissWaitDialog();
    if ((this.friends != null) && (this.friends.hasFdsList()))
    {
      // The success toast is shown only when contacts have not been requested before.
      if (!ContactManager.getInstance().isContactsRequested(this.outer.entity.mContext))
        this.outer.entity.toast(R.string.start_getcontacts_success, "BaseBLIViewEntity::16");
    }
    else
      this.outer.entity.toast(R.string.no_contacts, "BaseBLIViewEntity::17");
    // Called even when the list is empty, so the handler must accept a friends object with no
    // list.
    this.outer.entity.onGetContactsSuccess(this.friends);
    this.outer.entity.mContactsFetcherHelper = null;
  }
}
