package com.iflytek.ui.viewentity;

import com.iflytek.http.WebMusicItem;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.List;

/**
 * Only the full contact list is used; single-number results are ignored.
 */
class BaseBLIViewEntity_11_1
  implements ContactsFetcher.FetchCallback
{
  final BaseBLIViewEntity_11 outer;
  final WebMusicItem item;

  BaseBLIViewEntity_11_1(BaseBLIViewEntity_11 param11, WebMusicItem paramWebMusicItem)
  {
    this.outer = param11;
    this.item = paramWebMusicItem;
  }

  @Override
  public void onFetcherContactsComplete(List<ContactInfo> paramList)
  {
    // Handles the result on the UI handler because it shows dialogs and opens a screen.
    this.outer.entity.mUIHandler.postEvent(new BaseBLIViewEntity_11_1_1(this, paramList));
  }

  @Override
  public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> paramList)
  {
  }
}
