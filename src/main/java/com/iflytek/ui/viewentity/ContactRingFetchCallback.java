package com.iflytek.ui.viewentity;

import com.iflytek.http.WebMusicItem;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.List;

/**
 * Only the full contact list is used; single-number results are ignored.
 */
class ContactRingFetchCallback
  implements ContactsFetcher.FetchCallback
{
  final SetMyWorkRingChoiceListener outer;
  final WebMusicItem item;

  ContactRingFetchCallback(SetMyWorkRingChoiceListener paramSetMyWorkRingChoiceListener, WebMusicItem paramWebMusicItem)
  {
    this.outer = paramSetMyWorkRingChoiceListener;
    this.item = paramWebMusicItem;
  }

  @Override
  public void onFetcherContactsComplete(List<ContactInfo> paramList)
  {
    // Handles the result on the UI handler because it shows dialogs and opens a screen.
    this.outer.entity.mUIHandler.postEvent(new ContactRingFetchResultRunnable(this, paramList));
  }

  @Override
  public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> paramList)
  {
  }
}
