package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.SetMyWorkPopup;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.ui.data.ContactManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.RingSetter;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.util.List;

/**
 * Maps each ring choice to an action for one dynamic item; local ring kinds are passed as "0"
 * phone, "1" alarm, "2" SMS.
 */
class SetMyWorkRingChoiceListener
  implements SetMyWorkPopup.RingChoiceListener
{
  final BaseBLIViewEntity entity;
  final FriendsDymInfo info;

  SetMyWorkRingChoiceListener(BaseBLIViewEntity paramBaseBLIViewEntity, FriendsDymInfo paramFriendsDymInfo)
  {
    this.entity = paramBaseBLIViewEntity;
    this.info = paramFriendsDymInfo;
  }

  @Override
  public void onSetAlarmRing()
  {
    this.entity.setLocalRing("1", this.info);
  }

  @Override
  public void onSetColorRing()
  {
    this.entity.setColorRing(this.info, this.info.isUnCheck());
  }

  @Override
  public void onSetContactRing(WebMusicItem paramWebMusicItem)
  {
    // Reuses cached contacts when present; otherwise it fetches them asynchronously and ContactRingFetchCallback
    // finishes the request.
    if (!ContactManager.getInstance().isEmpty())
    {
      List<ContactInfo> localList = ContactManager.getInstance().getContacts();
      String str = paramWebMusicItem.getFileName();
      this.entity.gotoSetSpecialActivity(str, StoragePaths.getInstance().getRingDir() + str, localList);
    }
    else
    {
      this.entity.mContactsFetcherHelper = new ContactsFetcher();
      this.entity.mContactsFetcherHelper.startWithoutSim(this.entity.mContext, true, new ContactRingFetchCallback(this, paramWebMusicItem));
      this.entity.toast("正在读取通讯录");
      // The wait dialog stays up until the fetch callback dismisses it.
      this.entity.showWaitDialog(-1, true, -100);
    }
  }

  @Override
  public void onSetDefaultRing(WebMusicItem paramWebMusicItem)
  {
    // A null item is ignored, and the popup stays open.
    if (paramWebMusicItem != null)
    {
      String str1 = paramWebMusicItem.getFileName();
      File localFile = new File(StoragePaths.getInstance().getRingDir() + str1);
      // If the ring file is missing, no toast is shown and only the popup is closed.
      if (localFile.exists())
      {
        // Strips the extension for the title: "song.mp3" becomes "song". Names with no dot or a
        // leading dot (".mp3") are kept whole.
        int i = str1.lastIndexOf('.');
        String str2 = i > 0 ? str1.substring(0, i) : str1;
        boolean bool = RingSetter.setDefaultRingtone(this.entity.mContext, localFile.getAbsolutePath(), str2);
        if (bool)
          this.entity.toast(R.string.set_ringring_success, "BaseBLIViewEntity::12");
        else
          this.entity.toast(R.string.set_ringring_failed, "BaseBLIViewEntity::13");
      }
      // Closes the popup whether the ringtone was set or not.
      if (this.entity.mSetMyWorkWindow != null)
        this.entity.mSetMyWorkWindow.dismiss();
    }
  }

  @Override
  public void onSetPhoneRing()
  {
    this.entity.setLocalRing("0", this.info);
  }

  @Override
  public void onSetSmsRing()
  {
    this.entity.setLocalRing("2", this.info);
  }
}
