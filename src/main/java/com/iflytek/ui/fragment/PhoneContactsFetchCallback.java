package com.iflytek.ui.fragment;

import com.iflytek.cache.CacheManager;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.data.ContactManager;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.Iterator;
import java.util.List;

/**
 * Turns fetched single-number contacts into WeiboFriends off the UI thread, then posts the result
 * to the UI.
 */
class PhoneContactsFetchCallback
  implements ContactsFetcher.FetchCallback
{
  final BaseBLIVFragment fragment;

  PhoneContactsFetchCallback(BaseBLIVFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onFetcherContactsComplete(List<ContactInfo> list)
  {
  }

  @Override
  public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> list)
  {
    if ((list == null) || (list.size() <= 0))
    {
      this.fragment.mActivity.runOnUiThread(new NoContactsFoundRunnable(this));
    }
    else
    {
      WeiboFriends friends = new WeiboFriends();
      Iterator<SingleNumContactInfo> iterator = list.iterator();
      while (iterator.hasNext())
      {
        SingleNumContactInfo info = iterator.next();
        // only 11-digit numbers not starting with 0 are taken as mobile numbers
        if (info.getPhoneNumber().startsWith("0"))
          continue;
        // For example, "13812345678" is kept, while "02112345678" and any 10-digit number are
        // dropped.
        if (info.getPhoneNumber().length() == 11)
        {
          WeiboFriends.WeiboFriend friend = new WeiboFriends.WeiboFriend();
          friend.setAccount(info.getPhoneNumber());
          friend.setNickName(info.getContactName());
          friends.addFriends(friend);
        }
      }
      // Results are cached only when at least one number passed. Otherwise the UI still receives
      // an empty friends object.
      if (friends.hasFdsList())
      {
        friends.setAccType("1");
        CacheManager.putFriends(friends, "list_type_phonefds");
      }
      this.fragment.mActivity.runOnUiThread(new ContactsFetchResultRunnable(this, friends));
    }
    // The requested flag is set on both paths, even when nothing was found.
    ContactManager.getInstance().setContactsRequested(this.fragment.mActivity, true);
  }
}
