package com.iflytek.ui.viewentity;

import com.iflytek.cache.CacheManager;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.data.ContactManager;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.Iterator;
import java.util.List;

/**
 * Turns single-number contacts into a phone-friends list and hands it to the UI thread.
 */
class PhoneFriendsFetchCallback
  implements ContactsFetcher.FetchCallback
{
  final BaseBLIViewEntity entity;

  PhoneFriendsFetchCallback(BaseBLIViewEntity paramBaseBLIViewEntity)
  {
    this.entity = paramBaseBLIViewEntity;
  }

  @Override
  public void onFetcherContactsComplete(List<ContactInfo> paramList)
  {
  }

  @Override
  public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> paramList)
  {
    // A null or empty list takes the no-contacts path.
    if ((paramList != null) && (paramList.size() > 0))
    {
      WeiboFriends localWeiboFriends = new WeiboFriends();
      WeiboFriends.WeiboFriend localWeiboFriend;
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        // Example: an 11-digit number not starting with "0" is kept, while "0"-prefixed or
        // other-length numbers are skipped.
        SingleNumContactInfo localSingleNumContactInfo = (SingleNumContactInfo)localIterator.next();
        // keep only 11-digit numbers that do not start with 0
        if ((localSingleNumContactInfo.getPhoneNumber().startsWith("0")) || (localSingleNumContactInfo.getPhoneNumber().length() != 11))
          continue;
        localWeiboFriend = new WeiboFriends.WeiboFriend();
        localWeiboFriend.setAccount(localSingleNumContactInfo.getPhoneNumber());
        localWeiboFriend.setNickName(localSingleNumContactInfo.getContactName());
        localWeiboFriends.addFriends(localWeiboFriend);
      }
      // Caches only when at least one number passed the filter.
      if (localWeiboFriends.hasFdsList())
      {
        localWeiboFriends.setAccType("1");
        CacheManager.putFriends(localWeiboFriends, "list_type_phonefds");
      }
      // UI work goes to the activity's UI thread.
      this.entity.mActivity.runOnUiThread(new PhoneFriendsResultRunnable(this, localWeiboFriends));
    }
    else
      this.entity.mActivity.runOnUiThread(new NoPhoneContactsRunnable(this));
    // Marks contacts as requested on every path, including an empty result.
    ContactManager.getInstance().setContactsRequested(this.entity.mContext, true);
  }
}
