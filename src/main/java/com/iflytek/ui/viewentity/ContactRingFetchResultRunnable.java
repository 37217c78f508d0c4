package com.iflytek.ui.viewentity;

import com.iflytek.ui.data.ContactManager;
import com.iflytek.ui.helper.StoragePaths;

import java.util.List;

/**
 * Runs on the UI handler once the full contact list has been fetched.
 */
class ContactRingFetchResultRunnable
  implements Runnable
{
  final ContactRingFetchCallback outer;
  final List list;

  ContactRingFetchResultRunnable(ContactRingFetchCallback paramContactRingFetchCallback, List paramList)
  {
    this.outer = paramContactRingFetchCallback;
    this.list = paramList;
  }

  @Override
  public void run()
  {
    // Drops the finished fetcher before any early return.
    this.outer.outer.entity.mContactsFetcherHelper = null;
    this.outer.outer.entity.dismissWaitDialog();
    // A null or empty list only shows a toast; nothing is cached and no screen opens.
    if ((this.list == null) || (this.list.isEmpty()))
    {
      this.outer.outer.entity.toast("未获取到联系人");
      return;
    }
    String str1 = this.outer.item.getFileName();
    String str2 = StoragePaths.getInstance().getRingDir() + str1;
    // Caching here lets the next contact-ring request skip the fetch.
    ContactManager.getInstance().setContacts(this.list);
    this.outer.outer.entity.gotoSetSpecialActivity(str1, str2, this.list);
  }
}
